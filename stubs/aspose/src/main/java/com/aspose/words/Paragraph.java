// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Paragraph extends CompositeNode {
	private final ParagraphFormat paragraphFormat = new ParagraphFormat();
	final ListFormat listFormat = new ListFormat(this);

	public Paragraph(Document doc) {
		super(PARAGRAPH);
	}

	public ParagraphFormat getParagraphFormat() { return paragraphFormat; }
	public RunCollection getRuns() { return new RunCollection(this); }
}
