// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Start (node type 9) or, as an end marker, end (node type 10) of a named bookmark. */
public class BookmarkStart extends Node {
	final String name;

	BookmarkStart(String name, boolean start) {
		super(start ? BOOKMARK_START : BOOKMARK_END);
		this.name = name;
	}
}
