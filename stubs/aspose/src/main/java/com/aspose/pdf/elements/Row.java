// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class Row extends PdfElementBase {
	private final Cells cells;
	float fixedRowHeight;

	Row(Table table) {
		cells = new Cells(table);
	}

	public Cells getCells() { return cells; }
	public int getCellsSize() { return cells.size(); }
	public void setFixedRowHeight(float v) { fixedRowHeight = v; }
}
