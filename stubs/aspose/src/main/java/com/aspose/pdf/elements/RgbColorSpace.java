// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** An RGB colour (components 0-255); usable wherever a Color is. */
public class RgbColorSpace extends Color {
	public RgbColorSpace(short red, short green, short blue) {
		super(red, green, blue);
	}
}
