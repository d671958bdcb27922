// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Row settings (distances in points). */
public class RowFormat extends Props {
	private final BorderCollection borders = new BorderCollection();

	public BorderCollection getBorders() { return borders; }
	public double getTopPadding() { return get("topPadding", 0.0); }
	public double getBottomPadding() { return get("bottomPadding", 0.0); }
	public double getLeftPadding() { return get("leftPadding", 5.4); }
	public double getRightPadding() { return get("rightPadding", 5.4); }
	public void setTopPadding(double v) { put("topPadding", v); }
	public void setBottomPadding(double v) { put("bottomPadding", v); }
	public void setLeftPadding(double v) { put("leftPadding", v); }
	public void setRightPadding(double v) { put("rightPadding", v); }
	public void setAlignment(int v) { put("alignment", v); }
	public void setAllowAutoFit(boolean v) { put("autoFit", v); }
	public void setAllowBreakAcrossPages(boolean v) { put("breakAcrossPages", v); }
	public void setCellSpacing(double v) { put("cellSpacing", v); }
	public void setHeadingFormat(boolean v) { put("heading", v); }
	public void setHeight(double v) { put("height", v); }
	public void setHeightRule(int v) { put("heightRule", v); }
	public void setLeftIndent(double v) { put("leftIndent", v); }
}
