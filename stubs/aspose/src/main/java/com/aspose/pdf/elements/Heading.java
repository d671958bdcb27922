// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** A numbered or plain heading of a level; written as a bold paragraph. */
public class Heading extends PdfElementBase {
	final Text text;
	final int level;

	public Heading(Pdf pdf, Section section, int level) {
		text = new Text(section);
		this.level = level;
		text.getTextInfo().setTrueTypeBold(true);
	}

	public Segments getSegments() { return text.getSegments(); }
	public TextInfo getTextInfo() { return text.getTextInfo(); }
	public MarginInfo getMargin() { return text.getMargin(); }
	public void setFirstLineIndent(float v) { text.setFirstLineIndent(v); }
	public void setBulletColor(Color v) { }
	public void setHeadingType(int v) { }
	public void setLabelWidth(int v) { }
	public void setStartNumber(int v) { }
}
