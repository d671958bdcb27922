// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class HeaderFooter {
	private final Paragraphs paragraphs = new Paragraphs();
	private final MarginInfo marginInfo = new MarginInfo();
	final Section section;

	public HeaderFooter(Section section) {
		this.section = section;
	}

	public Paragraphs getParagraphs() { return paragraphs; }
	public MarginInfo getMarginInfo() { return marginInfo; }
}
