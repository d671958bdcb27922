// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Cell settings (distances in points). */
public class CellFormat extends Props {
	private final BorderCollection borders = new BorderCollection();
	private final Shading shading = new Shading();

	public BorderCollection getBorders() { return borders; }
	public Shading getShading() { return shading; }
	public double getWidth() { return get("width", 72.0); }
	public void setWidth(double v) { put("width", v); }
	public void setHorizontalMerge(int v) { put("hMerge", v); }
	public void setVerticalMerge(int v) { put("vMerge", v); }
	public void setVerticalAlignment(int v) { put("vAlign", v); }
	public void setTopPadding(double v) { put("topPadding", v); }
	public void setBottomPadding(double v) { put("bottomPadding", v); }
	public void setLeftPadding(double v) { put("leftPadding", v); }
	public void setRightPadding(double v) { put("rightPadding", v); }

	void copyAll(CellFormat other) {
		copyFrom(other);
		borders.copyAll(other.borders);
		shading.copyFrom(other.shading);
	}
}
