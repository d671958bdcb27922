/*
 * String keys for output commands ("begin", "putContent", "end"), for element kinds such as table,
 * row, cell, list and image, and for file extensions and resource names. The class is final and
 * holds only constants.
 */
package com.torlavex.tpe.engine.output.plan;

public final class TRSOutputCommandConstants {

	public static final String BEGIN = "begin";
	public static final String PUT_CONTENT = "putContent";
	public static final String END = "end";
	public static final String CLASS = "class";
	public static final String TEXT = "text";
	public static final String TABLE = "table";
	public static final String IMAGE = "image";
	public static final String LIST = "list";
	public static final String LIST_DETAIL = "list-detail";
	public static final String ITEM = "item";
	public static final String ROW = "row";
	public static final String PARAGRAPH = "paragraph";
	public static final String CELL = "cell";
	public static final String FORMAT = "format";
	public final static String DOCUMENT = "document";
	public final static String OLE = "ole";
	public final static String HYPERLINK = "hyperlink";
	public static final String TABLE_OF_CONTENTS = "table of contents";
	/**
	 * The extension values carry no leading dot, despite names such as DOT_CSS; "table of
	 * contents" contains spaces.
	 */
	public final static String DOT_CSS = "css";
	public final static String DOT_HTML = "html";
	public static final String HEAD = "head";
	public final static String EXTENSION_DOC = "doc";
	public final static String EXTENSION_DOT = "dot";

	public final static String EXTENSION_DOTX = "dotx";

	public final static String EXTENSION_DOCX = "docx";
	public final static String EXTENSION_PDF = "pdf";
	public final static String EXTENSION_HTM = "htm";
	public static final String RESOURCES = "resources";
	public final static String FIELD = "field";
}
