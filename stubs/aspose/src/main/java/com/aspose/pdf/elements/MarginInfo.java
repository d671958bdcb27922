// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class MarginInfo {
	private float left, right, top, bottom;

	public MarginInfo() {
	}

	MarginInfo(float all) {
		left = right = top = bottom = all;
	}

	public float getLeft() { return left; }
	public void setLeft(float v) { left = v; }
	public float getRight() { return right; }
	public void setRight(float v) { right = v; }
	public float getTop() { return top; }
	public void setTop(float v) { top = v; }
	public float getBottom() { return bottom; }
	public void setBottom(float v) { bottom = v; }
}
