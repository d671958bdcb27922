// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Footnote extends CompositeNode {
	final int footnoteType;

	Footnote(int footnoteType) {
		super(OTHER);
		this.footnoteType = footnoteType;
	}

	public ParagraphCollection getParagraphs() { return new ParagraphCollection(this); }
}
