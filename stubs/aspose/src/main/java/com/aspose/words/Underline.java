// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** Underline kinds, numbered as in the Word file format's underline table. */
public class Underline {
	public static final int NONE = 0;
	public static final int SINGLE = 1;
	public static final int WORDS = 2;
	public static final int DOUBLE = 3;
	public static final int DOTTED = 4;
	public static final int THICK = 6;
	public static final int DASH = 7;
	public static final int DOT_DASH = 9;
	public static final int DOT_DOT_DASH = 10;
	public static final int WAVY = 11;
	public static final int DOTTED_HEAVY = 20;
	public static final int DASH_HEAVY = 23;
	public static final int DOT_DASH_HEAVY = 25;
	public static final int DOT_DOT_DASH_HEAVY = 26;
	public static final int WAVY_HEAVY = 27;
	public static final int DASH_LONG = 39;
	public static final int WAVY_DOUBLE = 43;
	public static final int DASH_LONG_HEAVY = 55;
}
