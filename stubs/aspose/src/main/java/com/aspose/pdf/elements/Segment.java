// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** A run of text with its own character settings. */
public class Segment extends PdfElementBase {
	private String content;
	private final TextInfo textInfo;
	String id;
	HyperLink hyperLink;

	public Segment(Text text, String content) {
		this.content = content;
		textInfo = new TextInfo(text.getTextInfo());
	}

	public Segment(Heading heading, String content) {
		this(heading.text, content);
	}

	public String getContent() { return content; }
	public void setContent(String v) { content = v; }
	public TextInfo getTextInfo() { return textInfo; }
	public void setID(String id) { this.id = id; }
	public void setHyperLink(HyperLink link) { hyperLink = link; }
	public void setAttachment(Attachment attachment) { }
}
