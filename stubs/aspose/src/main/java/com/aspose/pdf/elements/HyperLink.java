// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public abstract class HyperLink {
	final String target;

	HyperLink(String target) {
		this.target = target;
	}
}
