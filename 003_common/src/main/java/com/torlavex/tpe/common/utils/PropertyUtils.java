/*
 * Creates, looks up, compares and removes Property objects held in Feature trees. findProperty,
 * findPropertiesByType and findPropertiesByName scan only the context's own properties.
 * findPropertyDeep and both removeProperty methods search the context first and then each child
 * feature depth first, stopping at the first hit. setProperty builds on findPropertyDeep, so it
 * may update a property inside a sub-feature instead of adding one to the context. FeatureUtils
 * uses the list comparison, which pairs properties by position, when it compares trees.
 */
package com.torlavex.tpe.common.utils;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyUtils {
    
    public static Property makeProperty (String proptag,String valtag,String valcontent) {
        return new Property (proptag,new Value (valtag,valcontent));
    }
    /**
     * The copy gets a new Value built from the source value's tag and raw value, plus the
     * required, editable, visible and type settings; the source must have a non-null value.
     */
    public static Property clone (Property source) {
        Property clone = makeProperty (source.getName(),
                source.getValue().getTag(),
                source.getValue().getRawValue());
        clone.setRequired(source.isRequired());
        clone.setEditable(source.isEditable());
        clone.setVisible(source.isVisible());
        clone.setType(source.getType());
        return clone;
        
        
    }
    
    /**
     * 
     * Lookup and find property in a specified side
     * 
     * @param  context - feature that will be used to lookup in a flat context
     * @param  name - the name of the property that is looked up
     *
     * @return Property if found,otherwise null
     */
    public static Property findProperty (Feature context,String name) {
        
        Property property;
        for (Iterator<Property> iterator = context.getProperties().iterator();iterator.hasNext();) {
            property = iterator.next();
            // name is the receiver of equals, so a property with a null name never matches, but a
            // null name argument throws.
            if(name.equals(property.getName()))
                return property;
        }
        return null;
    }
    
    /**
     * 
     * Look up a property by name in the context, then recursively in its sub-features
     *
     */    
    public static Property findPropertyDeep (Feature context,String name) {
        Property property;
        Feature feature;
        
        for (Iterator<Property> iterator = context.getProperties().iterator();iterator.hasNext();) {
            property = iterator.next();
            if(name.equals(property.getName()))
                return property;
        }
        
        // Each child is searched completely before the next one, so with duplicate names the first
        // hit in depth-first order wins; for example a match in the first child's grandchild beats
        // a match in the second child.
        for (Iterator<Feature> fiterator = context.getFeatures().iterator();fiterator.hasNext();) {
            feature = fiterator.next();
            Property prop = findPropertyDeep (feature,name);
            if (prop != null) {
            	return prop;
            }
        }
        
        return null;
    }
    
    /**
     * Only the first feature matched by the path is searched, and only its own properties; an
     * unmatched path or a missing property gives null.
     */
    public static Property findFirstProperty(Feature context, String featurePath, String propertyName) {
    	 List<Feature> features = FeatureUtils.findFeatures(context, featurePath);
         if (features.size () > 0) {
             Feature feature = features.get (0); 
             return findProperty (feature, propertyName);
         }
         return null;
    }
    
        /**
     * 
     * We go through the list and find propertie of input type (String search) 
     * 
     */    
    public static List<Property> findPropertiesByType (Feature context,String type) {
        
        List<Property> result = new ArrayList<Property>();
        Property property;
        for (Iterator<Property> iterator = context.getProperties().iterator();iterator.hasNext();) {
            property = iterator.next();
            
            // Properties without a type are skipped, and every match is returned in list order.
            if (property.getType() != null) {
                if (type.equals(property.getType()))
                    result.add(property);
            }
        }
        return result;
    }
    
     /**
     * 
     * We go through the list and find property of input name
     *  * 
     */    
    public static List<Property> findPropertiesByName (Feature context,String name) {
        
        List<Property> result = new ArrayList<Property>();
        Property property;
        for (Iterator<Property> iterator = context.getProperties().iterator();iterator.hasNext();) {
            property = iterator.next();
            
            if (property.getName() != null) {
                if (name.equals(property.getName()))
                    result.add(property);
            }
        }
        return result;
    }
    
    public static boolean compareProperties(Property prop1, Property prop2) {
        // Names must match first, and prop1's name must not be null. For values, both null counts
        // as equal and exactly one null as unequal; contents follow the same rule before they are
        // compared with equals. Required, editable, visible and type are not compared.
        if (!prop1.getName().equals(prop2.getName())) return false;
        if ((prop1.getValue() == null) && (prop2.getValue() == null)) return true;
        if ((prop1.getValue() == null) ^ (prop2.getValue() == null)) return false;
        if ((prop1.getValue().getContent() == null) &&
        		(prop2.getValue().getContent() == null)) return true;
        if ((prop1.getValue().getContent() == null) ^
        		(prop2.getValue().getContent() == null)) return false;
        return prop1.getValue().getContent().equals(prop2.getValue().getContent());
    }

    public static boolean compareProperties(List<Property> properties1, List<Property> properties2) {
        // Properties are compared pairwise by position, so the same properties in a different
        // order count as different.
        if (properties1.size() != properties2.size())
            return false;
        Iterator<Property> itp1 = properties1.iterator();
        Iterator<Property> itp2 = properties2.iterator();
        Property property1 = null;
        Property property2 = null;
        while (itp1.hasNext() && itp2.hasNext()) {
            property1 = itp1.next();
            property2 = itp2.next();
            if (!compareProperties(property1,property2))
                return false;
        }
        return true;
    }
    
    public static Property findProperty(List<Property> properties, String name) {
        Iterator<Property> itp = properties.iterator();
        Property property;
        while (itp.hasNext()) {
            property = itp.next();
            if (name.equals(property.getName())) return property;
        }
        return null;
    }



    public static boolean removeProperty (Feature context, String name) {
        Property property;
        // The context's own properties are checked before any sub-feature, and only the first
        // property with that name is removed. The loop returns right after context.removeProperty,
        // so the iterator is never advanced after the removal.
        for (Iterator<Property> iterator = context.getProperties().iterator();iterator.hasNext();) {
            property = iterator.next();
            
            if (name.equals(property.getName())) {
                context.removeProperty (property);
                return true;
            }
        }
        for (Iterator<Feature> iterator = context.getFeatures().iterator();iterator.hasNext();) {
            Feature feature = iterator.next ();
            if (removeProperty (feature,name)) return true;
        }
        return false;        
    }

    public static boolean removeProperty (Feature context, Property removed) {
        Property property;
        for (Iterator<Property> iterator = context.getProperties().iterator();iterator.hasNext();) {
            property = iterator.next();
            
            // Matching is by identity rather than by name, so only that exact object is removed,
            // wherever it sits in the tree.
            if (removed == property) {
            	System.out.println(property.getName());
                context.removeProperty (property);
                return true;
            }
        }
        for (Iterator<Feature> iterator = context.getFeatures().iterator();iterator.hasNext();) {
            Feature feature = iterator.next ();
            if (removeProperty (feature,removed)) return true;
        }
        return false;        
    }

    /**
     * Unlike the property removals, only the direct children of context are searched, again by
     * identity.
     */
    public static boolean removeFeature (Feature context, Feature removed) {
        Feature feature;
        for (Iterator<Feature> iterator = context.getFeatures().iterator();iterator.hasNext();) {
            feature = iterator.next();
            
            if (removed == feature) {
                context.removeFeature(feature);
                return true;
            }
        }
        return false;        
    }

    public static void setProperty (Feature context,String propname,Value value) {
        // Because the lookup is deep, an existing property with that name anywhere below context
        // gets the new value. A new property is added to context only when none exists in the
        // whole subtree, and the given Value object is stored as passed.
        Property prop = findPropertyDeep(context,propname);
        if (prop == null) {
            prop = new Property (propname,value);
            context.addProperty(prop);
        } else {
            prop.setValue(value);
        }
    } 
}
