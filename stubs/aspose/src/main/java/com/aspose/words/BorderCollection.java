// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.awt.Color;

/** The four borders; the setters set all of them. */
public class BorderCollection {
	final Border left = new Border(), top = new Border(), right = new Border(), bottom = new Border();
	private final Border[] all = {left, top, right, bottom};

	public Border getLeft() { return left; }
	public Border getTop() { return top; }
	public Border getRight() { return right; }
	public Border getBottom() { return bottom; }

	public void setColor(Color v) { for (Border b : all) b.setColor(v); }
	public void setLineStyle(int v) { for (Border b : all) b.setLineStyle(v); }
	public void setLineWidth(double v) { for (Border b : all) b.setLineWidth(v); }
	public void setDistanceFromText(double v) { for (Border b : all) b.setDistanceFromText(v); }

	void copyAll(BorderCollection other) {
		for (int i = 0; i < all.length; i++) all[i].copyFrom(other.all[i]);
	}
}
