// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Body extends Story {
	Body(Document doc) {
		super(BODY, 1);
		appendChild(new Paragraph(doc));
	}
}
