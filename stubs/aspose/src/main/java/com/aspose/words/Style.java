// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Style {
	final int type;
	final String name;
	/** Style id in the written file; for styles of a loaded document their own id. */
	String id;
	boolean loaded;
	private final Font font = new Font();
	private final ParagraphFormat paragraphFormat = new ParagraphFormat();
	private final ListFormat listFormat = new ListFormat(null);

	Style(int type, String name, String id) {
		this.type = type;
		this.name = name;
		this.id = id;
	}

	public int getType() { return type; }
	public Font getFont() { return font; }
	public ParagraphFormat getParagraphFormat() { return paragraphFormat; }
	public ListFormat getListFormat() { return listFormat; }
}
