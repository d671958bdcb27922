/*
 * Read-only view over a driver Feature: each getter looks up one named property through
 * PropertyUtils.findProperty and returns its raw value. Nothing is cached, so changes to the
 * Feature show on the next call.
 */
package com.torlavex.tpe.engine.load.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.PropertyUtils;

public class InputDriver {
	private Feature driverFeature = null;
	
	public InputDriver(Feature driverFeature){
		this.driverFeature = driverFeature;
	}
	
	public String getName(){
		Property property = PropertyUtils.findProperty(driverFeature,"name");
		return property.getValue().getRawValue();
	}
	
	/**
	 * The target is read from the property named type.
	 */
	public String getTarget(){
		Property property = PropertyUtils.findProperty(driverFeature,"type");
		return property.getValue().getRawValue();
	}
	
	public String getImplementation(){
		Property property = PropertyUtils.findProperty(driverFeature,"implementation");
		return property.getValue().getRawValue();
	}
	
	public String getAuthor(){
		Property property = PropertyUtils.findProperty(driverFeature,"author");
		return property.getValue().getRawValue();
	}

}
