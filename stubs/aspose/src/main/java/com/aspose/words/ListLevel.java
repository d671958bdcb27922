// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class ListLevel extends Props {
	private final Font font = new Font();

	public Font getFont() { return font; }
	public void setAlignment(int v) { put("alignment", v); }
	public void setNumberFormat(String v) { put("numberFormat", v); }
	public void setNumberStyle(int v) { put("numberStyle", v); }
	public void setNumberPosition(double v) { put("numberPosition", v); }
	public void setTextPosition(double v) { put("textPosition", v); }
	public void setTabPosition(double v) { put("tabPosition", v); }
	public void setRestartAfterLevel(int v) { put("restartAfter", v); }
}
