// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class StyleType {
	public static final int PARAGRAPH = 1;
	public static final int CHARACTER = 2;
	public static final int LIST = 4;
}
