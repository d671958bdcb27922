/*
 * Read-only view over a validator Feature, built the same way as InputDriver: each getter finds
 * one named property with PropertyUtils.findProperty and returns its raw value on every call.
 */
package com.torlavex.tpe.engine.load.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.PropertyUtils;

public class InputDriverValidator {
	private Feature validatorFeature = null;
	
	public InputDriverValidator(Feature validatorFeature){
		this.validatorFeature = validatorFeature;
	}
	
	public String getName(){
		Property property = PropertyUtils.findProperty(validatorFeature,"name");
		return property.getValue().getRawValue();
	}
	
	/**
	 * The target comes from the property named type, not one named target.
	 */
	public String getTarget(){
		Property property = PropertyUtils.findProperty(validatorFeature,"type");
		return property.getValue().getRawValue();
	}
	
	public String getImplementation(){
		Property property = PropertyUtils.findProperty(validatorFeature,"implementation");
		return property.getValue().getRawValue();
	}
	
	public String getAuthor(){
		Property property = PropertyUtils.findProperty(validatorFeature,"author");
		return property.getValue().getRawValue();
	}

}
