package com.torlavex.tpe.studio.utils;

import com.torlavex.tpe.common.data.Feature;

import java.util.Collections;
import java.util.List;

/**
 * This class performs the sorting of features
 */
public class SortFeature {

	/**
	 * Sort all features
	 * 
	 * @param features -
	 *            list of features to sort
	 * @param recursive -
	 *            flag to show if the all hierarchy is required to be sorted ||
	 *            only the first level features
	 */
	public static void sortFeatures(List<Feature> features, boolean recursive) {
		//sort first level features
		Collections.sort(features, new FeatureComparator());
		// With recursive set, every level has its properties and sub-features sorted; otherwise
		// only this list is ordered. All lists are sorted in place and must be modifiable.
		if (recursive) {
			//sort properties of each feature first
			//sort sub-features of each feature recursively
			for (Feature feat : features) {
				Collections.sort(feat.getProperties(), new PropertyComparator());				
				sortFeatures(feat.getFeatures(), true);
			}
		} 
	}	
	
	/**
	 * Sorts the feature's sub-features only; its own properties are not sorted at this level.
	 */
	public static void sortInternalFeatures(Feature feature, boolean recursive) {
		sortFeatures(feature.getFeatures(), recursive);		
	}	

}
