// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class Color {
	public static final Color Blue = new Color(0, 0, 255);

	final java.awt.Color awt;

	Color(int red, int green, int blue) {
		awt = new java.awt.Color(red, green, blue);
	}
}
