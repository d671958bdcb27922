// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Header or footer of a section; kind 1 = primary header, 3 = primary footer (0/4 even/first header, 2/5 even/first footer). */
public class HeaderFooter extends Story {
	final int kind;

	HeaderFooter(Document doc, int kind) {
		super(HEADER_FOOTER, 6 + kind);
		this.kind = kind;
		appendChild(new Paragraph(doc));
	}
}
