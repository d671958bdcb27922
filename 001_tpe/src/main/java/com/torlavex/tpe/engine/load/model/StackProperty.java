/*
 * Mutable pair holding a Property together with a ContextToken; setters can replace either field
 * after construction.
 */
package com.torlavex.tpe.engine.load.model;

import com.torlavex.tpe.common.data.Property;

public class StackProperty {
	private ContextToken context = null;
	private Property property = null;
	
	public StackProperty(ContextToken context, Property property){
		this.context = context;
		this.property = property;
	}
	
	public ContextToken getContext() {
		return context;
	}
	public void setContext(ContextToken context) {
		this.context = context;
	}
	public Property getProperty() {
		return property;
	}
	public void setProperty(Property property) {
		this.property = property;
	}
	

}
