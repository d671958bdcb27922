/*
 * Tag strings for kinds of value; ValueBuilder uses the date, number and currency tags.
 */
package com.torlavex.tpe.common.data;

public class ValueTags {
	public static final String VALUE_TEXT = "text";
	public static final String VALUE_DATE = "date";
	public static final String VALUE_NUMBER = "number";
	public static final String VALUE_CURRENCY = "currency";
}
