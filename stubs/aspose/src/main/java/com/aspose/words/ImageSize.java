// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Image size; pixels are taken at 96 dpi. */
public class ImageSize {
	private final int width, height;

	ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public double getWidthPoints() { return width * 72.0 / 96.0; }
	public double getHeightPoints() { return height * 72.0 / 96.0; }
}
