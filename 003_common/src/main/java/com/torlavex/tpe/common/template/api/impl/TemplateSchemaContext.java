/*
 * Holds the XSD schema used for each model schema id while links are resolved; setting an id again
 * replaces its schema, and an unknown id yields null.
 */
package com.torlavex.tpe.common.template.api.impl;

import java.util.HashMap;

import org.eclipse.xsd.XSDSchema;

public class TemplateSchemaContext {

	private HashMap<String, XSDSchema> context = new HashMap<String, XSDSchema>();
	
	public void setSchema(String id, XSDSchema schema){
		context.put(id, schema);
	}
	
	public XSDSchema getSchema(String id){
		return context.get(id);
	}
	
}
