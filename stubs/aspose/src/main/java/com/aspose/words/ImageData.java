// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageData {
	private final ImageSize size;

	ImageData(String file) throws IOException {
		BufferedImage image = ImageIO.read(new File(file));
		if (image == null) {
			throw new IOException("Not an image: " + file);
		}
		size = new ImageSize(image.getWidth(), image.getHeight());
	}

	public ImageSize getImageSize() { return size; }
}
