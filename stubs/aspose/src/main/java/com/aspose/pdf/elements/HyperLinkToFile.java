// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class HyperLinkToFile extends HyperLink {
	public HyperLinkToFile(String file) { super(file); }
}
