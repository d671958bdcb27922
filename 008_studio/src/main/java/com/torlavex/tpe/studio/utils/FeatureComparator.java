/*
 * Orders features by tag without regard to case, by comparing the upper-cased tags; SortFeature
 * uses it for every sorting level.
 */
package com.torlavex.tpe.studio.utils;

import com.torlavex.tpe.common.data.Feature;

import java.util.Comparator;

/**
 * Compares two elements Feature for sorting purpose.
 */

public class FeatureComparator implements Comparator<Feature> {

	@Override
	public int compare(Feature feature1, Feature feature2) {
		return feature1.getTag().toUpperCase().compareTo(feature2.getTag().toUpperCase());
	} 
}
