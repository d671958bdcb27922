// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.awt.Color;

public class Shading extends Props {
	public void setBackgroundPatternColor(Color v) { put("background", v); }
	public void setForegroundPatternColor(Color v) { put("foreground", v); }
	public void setTexture(int v) { put("texture", v); }
}
