// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

import java.util.ArrayList;

public class Cells {
	final ArrayList<Cell> list = new ArrayList<Cell>();
	private final Table table;

	Cells(Table table) {
		this.table = table;
	}

	public Cell add() {
		Cell cell = new Cell(table);
		list.add(cell);
		return cell;
	}

	public Cell get(int index) { return list.get(index); }
	public int size() { return list.size(); }
}
