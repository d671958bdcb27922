// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** Page size and margins in points; A4 with 72 pt margins unless set. */
public class PageSetup {
	private float pageWidth = 595f, pageHeight = 842f;
	private final MarginInfo margin = new MarginInfo(72f);
	private final MarginInfo pageBorderMargin = new MarginInfo();
	private BorderInfo pageBorder = new BorderInfo();

	public float getPageWidth() { return pageWidth; }
	public void setPageWidth(float v) { pageWidth = v; }
	public float getPageHeight() { return pageHeight; }
	public void setPageHeight(float v) { pageHeight = v; }
	public MarginInfo getMargin() { return margin; }
	public MarginInfo getPageBorderMargin() { return pageBorderMargin; }
	public BorderInfo getPageBorder() { return pageBorder; }
	public void setPageBorder(BorderInfo border) { pageBorder = border; }
}
