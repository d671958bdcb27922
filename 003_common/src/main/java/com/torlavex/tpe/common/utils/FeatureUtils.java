/*
 * Navigates and compares trees of Feature objects. findFeatures takes a path such as "a->b->c"
 * whose first segment must match the context's own tag. findInternalFeature then descends one tag
 * per level and collects every feature reached by the last segment. compareFeatures and compare
 * check two trees for structural equality, pairing children by position and leaving property
 * checks to PropertyUtils.
 */
package com.torlavex.tpe.common.utils;

import com.torlavex.tpe.common.data.Feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeatureUtils {

    private static void findInternalFeature(Feature context,List<Feature> result,String[] path) {
        Iterator<Feature> itfeat;
        Feature feat;
        
        // Every child with a matching tag is followed, so duplicate tags yield several results;
        // for example path [b, c] under a context with two b children collects the c children of
        // both.
        for (itfeat = context.getFeatures().iterator();itfeat.hasNext();){
            feat = itfeat.next();
            if (feat.getTag().equals(path[0])) {
                if (path.length == 1) {
                    result.add(feat);
                } else {
                    // copy array then path
                    String[] newPath = new String[path.length-1];
                    // The first segment is dropped before recursing, so each level consumes
                    // exactly one segment until a single segment remains.
                    for (int j = 1;j < path.length;j++) {
                        newPath[j - 1] = path[j];
                    }
                    findInternalFeature(feat,result, newPath);
                }
            }
        }
        return;
    }
    public static List<Feature> findFeatures (Feature context,String tag) {
        List<Feature> result = new ArrayList<Feature>();
        String[] searchPath = tag.split("->");
        if (searchPath.length > 0) {
            if (searchPath[0].equals(context.getTag())) {
                // if equal then next element in the path
                String[] newPath = new String[searchPath.length - 1];
                for (int j = 1; j < searchPath.length; j++) {
                    newPath[j - 1] = searchPath[j];
                }
                // A path naming only the context, such as "a" for a context tagged a, leaves
                // nothing to search, and the result is an empty list rather than the context
                // itself.
                if (newPath.length > 0) {
                    findInternalFeature(context, result, newPath);
                }
                return result;
            } else {
                return result;
            }
        } else {
            return result;
        }
    }

    public static boolean compareFeatures(List<Feature> features1, List<Feature> features2) {
        // Lists of different size fail at once; after that both iterators advance together,
        // pairing elements by position, so the order of children matters.
        if (features1.size() != features2.size())
            return false;
        
        Iterator<Feature> itf1 = features1.iterator();
        Iterator<Feature> itf2 = features2.iterator();
        
        Feature feature1 = null;
        Feature feature2 = null;
        
        while (itf1.hasNext() && itf2.hasNext()) {
            feature1 = itf1.next();
            feature2 = itf2.next();
            // Two null tags count as equal, while one null tag against a non-null tag is a
            // mismatch.
            if ((feature1.getTag() != null) && (feature2.getTag() != null)) {
                if (!feature1.getTag().equals(feature2.getTag()))
                    return false;
            } else if (feature1.getTag() != feature2.getTag()) {
                return false;
            }
            // Children are compared recursively before properties, so a difference anywhere in the
            // subtree makes the whole comparison false.
            if(!compareFeatures(feature1.getFeatures(),feature2.getFeatures()))
                return false;
            if(!PropertyUtils.compareProperties(feature1.getProperties(),feature2.getProperties()))
                return false;
        }
        return true;
    }

    /**
     * The two root features' own tags are not compared; only their properties and child features
     * are.
     */
    public static boolean compare(Feature feature1, Feature feature2) {
        if(!PropertyUtils.compareProperties(feature1.getProperties(),feature2.getProperties()))
            return false;
        if(!compareFeatures(feature1.getFeatures(),feature2.getFeatures()))
            return false;
        return true;
    }
    
}
