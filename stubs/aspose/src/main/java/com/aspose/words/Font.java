// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.awt.Color;

/** Character settings (sizes in points). */
public class Font extends Props {
	public void setName(String v) { put("name", v); }
	public void setSize(double v) { put("size", v); }
	public void setBold(boolean v) { put("bold", v); }
	public void setItalic(boolean v) { put("italic", v); }
	public void setColor(Color v) { put("color", v); }
	/**
	 * Highlight, underline colour, outline and kerning are only stored here. DocxWriter's font()
	 * never writes them, so unlike in Aspose.Words they leave the saved file unchanged.
	 */
	public void setHighlightColor(Color v) { put("highlight", v); }
	public void setUnderline(int v) { put("underline", v); }
	public void setUnderlineColor(Color v) { put("underlineColor", v); }
	public void setStrikeThrough(boolean v) { put("strike", v); }
	public void setDoubleStrikeThrough(boolean v) { put("doubleStrike", v); }
	public void setAllCaps(boolean v) { put("allCaps", v); }
	public void setSmallCaps(boolean v) { put("smallCaps", v); }
	public void setHidden(boolean v) { put("hidden", v); }
	public void setEmboss(boolean v) { put("emboss", v); }
	public void setEngrave(boolean v) { put("engrave", v); }
	public void setShadow(boolean v) { put("shadow", v); }
	public void setOutline(boolean v) { put("outline", v); }
	public void setSubscript(boolean v) { put("subscript", v); }
	public void setSuperscript(boolean v) { put("superscript", v); }
	public void setKerning(double v) { put("kerning", v); }
	public void setPosition(double v) { put("position", v); }
	public void setScaling(int v) { put("scaling", v); }
	public void setSpacing(double v) { put("spacing", v); }
	public void setStyleName(String v) { put("style", v); }
}
