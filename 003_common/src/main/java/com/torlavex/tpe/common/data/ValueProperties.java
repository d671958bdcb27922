/*
 * Attribute names for the pattern and locale that ValueBuilder attaches to values.
 */
package com.torlavex.tpe.common.data;

public class ValueProperties {
	public static final String VALUE_PROPERTY_PATTERN = "pattern";
	public static final String VALUE_PROPERTY_LOCALE = "locale";
}
