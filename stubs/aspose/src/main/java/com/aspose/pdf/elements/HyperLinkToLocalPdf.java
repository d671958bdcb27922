// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** A link to the segment whose ID is the target. */
public class HyperLinkToLocalPdf extends HyperLink {
	public HyperLinkToLocalPdf(String id) { super(id); }
}
