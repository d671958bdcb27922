// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** File and fixed size (0 = natural size) of an image. */
public class ImageInfo {
	String file;
	float fixWidth, fixHeight;
	AlignmentType alignment;

	public void setFile(String v) { file = v; }
	public double getFixWidth() { return fixWidth; }
	public void setFixWidth(float v) { fixWidth = v; }
	public double getFixHeight() { return fixHeight; }
	public void setFixHeight(float v) { fixHeight = v; }
	public void setAlignment(AlignmentType v) { alignment = v; }
}
