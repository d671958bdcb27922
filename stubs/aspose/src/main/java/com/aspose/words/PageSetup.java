// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Page settings in points; Letter size with 72 pt margins unless set. Orientation 2 = landscape. */
public class PageSetup extends Props {
	private final BorderCollection borders = new BorderCollection();

	public BorderCollection getBorders() { return borders; }
	public double getPageWidth() { return get("pageWidth", 612.0); }
	public double getPageHeight() { return get("pageHeight", 792.0); }
	public double getLeftMargin() { return get("leftMargin", 72.0); }
	public double getRightMargin() { return get("rightMargin", 72.0); }
	public double getTopMargin() { return get("topMargin", 72.0); }
	public double getBottomMargin() { return get("bottomMargin", 72.0); }
	public void setPageWidth(double v) { put("pageWidth", v); }
	public void setPageHeight(double v) { put("pageHeight", v); }
	public void setLeftMargin(double v) { put("leftMargin", v); }
	public void setRightMargin(double v) { put("rightMargin", v); }
	public void setTopMargin(double v) { put("topMargin", v); }
	public void setBottomMargin(double v) { put("bottomMargin", v); }
	public void setOrientation(int v) { put("orientation", v); }
	/**
	 * Paper size, page borders, vertical alignment and page numbering settings are only stored,
	 * and DocxWriter never writes them. Unlike in Aspose.Words, setting a paper size leaves the
	 * page width and height unchanged.
	 */
	public void setPaperSize(int v) { put("paperSize", v); }
	public void setGutter(double v) { put("gutter", v); }
	public void setHeaderDistance(double v) { put("headerDistance", v); }
	public void setFooterDistance(double v) { put("footerDistance", v); }
	public void setVerticalAlignment(int v) { put("verticalAlignment", v); }
	public void setPageNumberStyle(int v) { put("pageNumberStyle", v); }
	public void setPageStartingNumber(int v) { put("pageStartingNumber", v); }
	public void setRestartPageNumbering(boolean v) { put("restartPageNumbering", v); }
	public void setBorderAlwaysInFront(boolean v) { put("borderInFront", v); }
	public void setBorderAppliesTo(int v) { put("borderAppliesTo", v); }
	public void setBorderDistanceFrom(int v) { put("borderDistanceFrom", v); }
	public void setBorderSurroundsHeader(boolean v) { put("borderSurroundsHeader", v); }
	public void setBorderSurroundsFooter(boolean v) { put("borderSurroundsFooter", v); }
}
