// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Section extends CompositeNode {
	final Body body;
	private final HeaderFooterCollection headersFooters = new HeaderFooterCollection();
	final PageSetup pageSetup = new PageSetup();
	/** How the section starts: 3 continuous, 4 new column, 5 new page, 6 even page, 7 odd page. */
	int startType = 5;

	Section(Document doc) {
		super(SECTION);
		body = new Body(doc);
		appendChild(body);
	}

	public Body getBody() { return body; }
	public HeaderFooterCollection getHeadersFooters() { return headersFooters; }
	public PageSetup getPageSetup() { return pageSetup; }

	HeaderFooter headerFooter(Document doc, int kind) {
		HeaderFooter hf = headersFooters.byKind.get(kind);
		if (hf == null) {
			hf = new HeaderFooter(doc, kind);
			hf.parent = this;
			headersFooters.byKind.put(kind, hf);
		}
		return hf;
	}
}
