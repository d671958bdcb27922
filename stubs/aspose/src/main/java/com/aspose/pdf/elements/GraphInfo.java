// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** Line settings of one border side; a width of 0 means no line. */
public class GraphInfo {
	float lineWidth;
	String lineStyle;
	Color color;

	public void setLineWidth(float width) { lineWidth = width; }
	public void setLineStyle(String style) { lineStyle = style; }
	public void setColor(Color color) { this.color = color; }
}
