// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Comment extends CompositeNode {
	String author = "", initial = "";

	public Comment(Document doc) {
		super(OTHER);
	}

	public void setAuthor(String v) { author = v; }
	public void setInitial(String v) { initial = v; }
	public ParagraphCollection getParagraphs() { return new ParagraphCollection(this); }
	public Paragraph getFirstParagraph() { return getParagraphs().get(0); }
}
