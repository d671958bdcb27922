// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class BorderInfo {
	private final GraphInfo left = new GraphInfo(), top = new GraphInfo(), right = new GraphInfo(), bottom = new GraphInfo();
	int sides;

	public GraphInfo getLeft() { return left; }
	public GraphInfo getTop() { return top; }
	public GraphInfo getRight() { return right; }
	public GraphInfo getBottom() { return bottom; }

	/** Marks the sides (BorderSide flags) that carry a border. */
	public void setBorderSide(int side) { sides |= side; }
}
