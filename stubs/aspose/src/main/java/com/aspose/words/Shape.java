// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** An inline picture. */
public class Shape extends CompositeNode {
	final String file;
	private final ImageData imageData;
	double width, height;

	Shape(String file) throws java.io.IOException {
		super(OTHER);
		this.file = file;
		imageData = new ImageData(file);
		width = imageData.getImageSize().getWidthPoints();
		height = imageData.getImageSize().getHeightPoints();
	}

	public ImageData getImageData() { return imageData; }
	public void setWidth(double v) { width = v; }
	public void setHeight(double v) { height = v; }
	public void setHorizontalAlignment(int v) { }
	public void setWrapType(int v) { }
}
