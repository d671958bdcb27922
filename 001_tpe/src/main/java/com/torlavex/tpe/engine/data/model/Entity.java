package com.torlavex.tpe.engine.data.model;

import com.torlavex.tpe.common.data.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * One data item read by an input driver: its properties in the order the driver added them.
 */
public class Entity {
	private List<Property> properties = new ArrayList<Property>();

	public void addProperty(Property property) {
		properties.add(property);
	}

	public List<Property> getProperties() {
		return properties;
	}
}
