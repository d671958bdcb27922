// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** A paragraph made of segments. */
public class Text extends PdfElementBase {
	private final Segments segments = new Segments(this);
	private final TextInfo textInfo;
	private final MarginInfo margin = new MarginInfo();
	float firstLineIndent;
	boolean firstParagraph;

	private Text(TextInfo parent, String content) {
		textInfo = new TextInfo(parent);
		if (content != null) {
			segments.add(content);
		}
	}

	public Text(Section section) { this(section.pdf.getTextInfo(), null); }
	public Text(Section section, String content) { this(section.pdf.getTextInfo(), content); }
	public Text(HeaderFooter hf) { this(hf.section.pdf.getTextInfo(), null); }
	public Text(HeaderFooter hf, String content) { this(hf.section.pdf.getTextInfo(), content); }
	public Text(Table table) { this(table.getDefaultCellTextInfo(), null); }

	public Segments getSegments() { return segments; }
	public TextInfo getTextInfo() { return textInfo; }
	public MarginInfo getMargin() { return margin; }
	public void setFirstLineIndent(float v) { firstLineIndent = v; }

	/** When true the text starts a new page. */
	public void setFirstParagraph(boolean v) { firstParagraph = v; }
}
