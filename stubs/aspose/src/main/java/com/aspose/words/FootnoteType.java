// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class FootnoteType {
	public static final int FOOTNOTE = 0;
	public static final int ENDNOTE = 1;
}
