// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class Table extends PdfElementBase {
	private final Rows rows = new Rows(this);
	private final BorderInfo border = new BorderInfo();
	private final MarginInfo defaultCellPadding = new MarginInfo();
	private final MarginInfo margin = new MarginInfo();
	private final TextInfo defaultCellTextInfo;
	private String columnWidths;
	Color backgroundColor;
	AlignmentType horizontalAlignment;

	public Table(Section section) {
		defaultCellTextInfo = new TextInfo(section.pdf.getTextInfo());
	}

	public Table(Cell cell) {
		defaultCellTextInfo = new TextInfo(cell.getDefaultCellTextInfo());
	}

	public Rows getRows() { return rows; }
	public BorderInfo getBorder() { return border; }
	public MarginInfo getDefaultCellPadding() { return defaultCellPadding; }
	public MarginInfo getMargin() { return margin; }
	public TextInfo getDefaultCellTextInfo() { return defaultCellTextInfo; }

	/** Column widths in points, separated by spaces; null until set. */
	public String getColumnWidths() { return columnWidths; }
	public void setColumnWidths(String v) { columnWidths = v; }
	public void setBackgroundColor(Color v) { backgroundColor = v; }
	public void setHorizontalAlignment(AlignmentType v) { horizontalAlignment = v; }
	public void setIsBroken(boolean v) { }
	public void setIsFirstRowRepeated(boolean v) { }
}
