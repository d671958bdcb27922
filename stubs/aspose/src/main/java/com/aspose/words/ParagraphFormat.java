// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Paragraph settings (distances in points). */
public class ParagraphFormat extends Props {
	private final BorderCollection borders = new BorderCollection();
	private final Shading shading = new Shading();

	public BorderCollection getBorders() { return borders; }
	public Shading getShading() { return shading; }
	public double getLeftIndent() { return get("leftIndent", 0.0); }
	public void setLeftIndent(double v) { put("leftIndent", v); }
	public void setRightIndent(double v) { put("rightIndent", v); }
	public void setFirstLineIndent(double v) { put("firstLineIndent", v); }
	public void setAlignment(int v) { put("alignment", v); }
	public void setLineSpacing(double v) { put("lineSpacing", v); }
	public void setSpaceBefore(double v) { put("spaceBefore", v); }
	public void setSpaceAfter(double v) { put("spaceAfter", v); }
	public void setKeepTogether(boolean v) { put("keepTogether", v); }
	public void setKeepWithNext(boolean v) { put("keepWithNext", v); }
	public void setWidowControl(boolean v) { put("widowControl", v); }
	public void setPageBreakBefore(boolean v) { put("pageBreakBefore", v); }
	public void setNoSpaceBetweenParagraphsOfSameStyle(boolean v) { put("contextualSpacing", v); }
	public void setStyle(Style v) { put("style", v.name); }
	public void setStyleName(String v) { put("style", v); }
}
