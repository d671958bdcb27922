// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class Image extends PdfElementBase {
	private final ImageInfo imageInfo = new ImageInfo();
	private final MarginInfo margin = new MarginInfo();
	boolean disabled;

	public Image(Section section) {
	}

	public ImageInfo getImageInfo() { return imageInfo; }
	public MarginInfo getMargin() { return margin; }
	public void setDisabled(boolean v) { disabled = v; }

	/** Pixel width of the image file, 0 when it can't be read. */
	public float getImageWidth() {
		BufferedImage image = read();
		return image == null ? 0 : image.getWidth();
	}

	public float getImageHeight() {
		BufferedImage image = read();
		return image == null ? 0 : image.getHeight();
	}

	private BufferedImage read() {
		try {
			return imageInfo.file == null ? null : ImageIO.read(new File(imageInfo.file));
		} catch (Exception e) {
			return null;
		}
	}
}
