/*
 * Orders properties by name, ignoring letter case, by comparing upper-cased names. For example,
 * "alpha" sorts before "Beta".
 */
package com.torlavex.tpe.studio.utils;

import com.torlavex.tpe.common.data.Property;

import java.util.Comparator;

/**
 * Compares two Property elements for sorting purpose.
 */

public class PropertyComparator implements Comparator<Property> {

	@Override
	public int compare(Property property1, Property property2) {
		return property1.getName().toUpperCase().compareTo(property2.getName().toUpperCase());
	}
}
