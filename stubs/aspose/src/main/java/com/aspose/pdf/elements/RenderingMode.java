// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class RenderingMode {
	public static final RenderingMode InvisibleText = new RenderingMode();
}
