// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class ParagraphCollection {
	private final CompositeNode owner;

	ParagraphCollection(CompositeNode owner) {
		this.owner = owner;
	}

	public Paragraph get(int index) { return owner.childrenOf(Paragraph.class).get(index); }
	public void add(Paragraph paragraph) { owner.appendChild(paragraph); }
}
