/*
 * Names the element kinds a driver receives in handleProperty, telling it which element a property
 * formats.
 */
package com.torlavex.tpe.engine.output.driver;

public enum OutputElementType {

	unknown,
	text,
	paragraph,
	field,
	cell,
	row,
	column,
	table,
	list,
	list_detail,
	list_header,
	list_footer,
	hyperlink,
	container,
	image,
	footnote,
	comment,
	page_break,
	section_break,
	line_break,
	bookmark,
	header,
	footer
}
