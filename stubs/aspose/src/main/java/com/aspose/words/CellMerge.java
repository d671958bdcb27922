// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class CellMerge {
	public static final int NONE = 0;
	public static final int FIRST = 1;
	public static final int PREVIOUS = 2;
}
