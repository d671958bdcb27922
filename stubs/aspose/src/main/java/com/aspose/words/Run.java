// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Text with its character settings; also used for breaks, fields and links (kind). */
public class Run extends Node {
	final String text;
	final Font font = new Font();
	String kind, target;

	public Run(Document doc, String text) {
		super(RUN);
		this.text = text;
	}

	Run(String text, Font font, String kind, String target) {
		this(null, text);
		this.font.copyFrom(font);
		this.kind = kind;
		this.target = target;
	}
}
