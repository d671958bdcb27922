// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** A flow of paragraphs and tables: the body (type 1) or a header/footer (types 6-11). */
public class Story extends CompositeNode {
	private final int storyType;

	Story(int nodeType, int storyType) {
		super(nodeType);
		this.storyType = storyType;
	}

	public int getStoryType() { return storyType; }

	public Paragraph getLastParagraph() {
		java.util.List<Paragraph> list = childrenOf(Paragraph.class);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
