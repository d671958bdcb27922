// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** A run of pages with its own page setup, headers and footers; starts on a new page. */
public class Section {
	final Pdf pdf;
	private final Paragraphs paragraphs = new Paragraphs();
	private final PageSetup pageSetup = new PageSetup();
	private HeaderFooter oddHeader, evenHeader, oddFooter, evenFooter;
	private boolean landscape;
	Color backgroundColor;

	public Section(Pdf pdf) {
		this.pdf = pdf;
	}

	public Paragraphs getParagraphs() { return paragraphs; }
	public PageSetup getPageSetup() { return pageSetup; }
	public boolean isLandscape() { return landscape; }
	public void setIsLandscape(boolean v) { landscape = v; }
	public void setBackgroundColor(Color v) { backgroundColor = v; }
	public HeaderFooter getOddHeader() { return oddHeader; }
	public void setOddHeader(HeaderFooter v) { oddHeader = v; }
	public HeaderFooter getEvenHeader() { return evenHeader; }
	public void setEvenHeader(HeaderFooter v) { evenHeader = v; }
	public HeaderFooter getOddFooter() { return oddFooter; }
	public void setOddFooter(HeaderFooter v) { oddFooter = v; }
	public HeaderFooter getEvenFooter() { return evenFooter; }
	public void setEvenFooter(HeaderFooter v) { evenFooter = v; }
}
