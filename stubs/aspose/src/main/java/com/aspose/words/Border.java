// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.awt.Color;

/** One border line (width in points; line style 0 = none). */
public class Border extends Props {
	public void setColor(Color v) { put("color", v); }
	public void setLineStyle(int v) { put("style", v); }
	public void setLineWidth(double v) { put("width", v); }
	public void setDistanceFromText(double v) { put("distance", v); }
}
