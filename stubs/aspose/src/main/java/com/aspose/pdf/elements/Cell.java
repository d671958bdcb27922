// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class Cell extends PdfElementBase {
	private final Paragraphs paragraphs = new Paragraphs();
	private final BorderInfo border = new BorderInfo();
	private final MarginInfo padding = new MarginInfo();
	private final TextInfo defaultCellTextInfo;
	private int columnSpan = 1;
	Color backgroundColor;
	String verticalAlignment;

	Cell(Table table) {
		defaultCellTextInfo = new TextInfo(table.getDefaultCellTextInfo());
	}

	public Paragraphs getParagraphs() { return paragraphs; }
	public BorderInfo getBorder() { return border; }
	public MarginInfo getPadding() { return padding; }
	public TextInfo getDefaultCellTextInfo() { return defaultCellTextInfo; }
	public int getColumnSpan() { return columnSpan; }
	public void setColumnSpan(int v) { columnSpan = v; }
	public void setBackGroundColor(Color v) { backgroundColor = v; }
	public void setVerticalAlignment(String v) { verticalAlignment = v; }
}
