/*
 * Builds an XML fragment as a string: an elevation element with elem_query and elem_value
 * attributes, wrapping one clause element per Clause, in list order.
 */
package com.torlavex.tpe.doors_schema;

import com.torlavex.tpe.doors_schema.model.Clause;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class SchemaUtils {
	
	
	/**
	 * Example: elem_query "q", elem_value "v" and one clause (attribute "A", value "x") give
	 * <elevation elem_query="q" elem_value="v"><clause attribute="A">x</clause></elevation>; an
	 * empty list gives only the opening and closing tags.
	 */
	public static String formAttributeAnnotation(String elem_query, String elem_value, List<Clause> clauses){
		
		String result = new StringBuilder("<elevation elem_query=\"").append(StringEscapeUtils.escapeXml(elem_query)).append("\"")
				.append(" elem_value=\"").append(StringEscapeUtils.escapeXml(elem_value)).append("\">").toString();
			
		for (Clause clause : clauses) {
			// Clause text is XML-escaped, e.g. "a<b" becomes "a&lt;b".
			String value = StringEscapeUtils.escapeXml(clause.getValue());
			String clauseStr = new StringBuilder("<clause attribute=\"").append(StringEscapeUtils.escapeXml(clause.getAttribute())).append("\">")
			.append(value).append("</clause>").toString();
			
			result = new StringBuilder(result).append(clauseStr).toString();
		}
		
		result = new StringBuilder(result).append("</elevation>").toString();
		return result;
	}

}
