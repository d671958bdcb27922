package com.torlavex.tpe.report.api;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.report.api.visitor.DocumentSpecificationVisitable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common base of the document specification model: properties kept by name in the order they
 * were first added. Adding a property under a name already present replaces it in place.
 */
public abstract class AltairDocumentElement implements DocumentSpecificationVisitable {
	private Map<String, Property> properties = new LinkedHashMap<String, Property>();

	public void addProperty(Property property) {
		properties.put(property.getName(), property);
	}

	/**
	 * Returns null when no property has that name.
	 */
	public Property getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * Returns the property names, in order.
	 */
	public Collection<String> getProperties() {
		return new ArrayList<String>(properties.keySet());
	}

	public void removeProperty(Property property) {
		properties.values().remove(property);
	}

	/**
	 * Returns a feature with the given tag holding this element's properties.
	 */
	public Feature makeFeature(String tag) {
		Feature feature = new Feature();
		feature.setTag(tag);
		for (Property property : properties.values()) {
			feature.addProperty(property);
		}
		return feature;
	}
}
