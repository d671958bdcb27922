// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

import java.util.ArrayList;

public class Rows {
	final ArrayList<Row> list = new ArrayList<Row>();
	private final Table table;

	Rows(Table table) {
		this.table = table;
	}

	public Row add() {
		Row row = new Row(table);
		list.add(row);
		return row;
	}

	public Row get(int index) { return list.get(index); }
	public int size() { return list.size(); }
}
