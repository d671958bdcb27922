/*
 * Mutable holder describing one element: an attribute name, a query, a value, and an ordered list
 * of attribute/value clauses stored as AliasValue objects.
 */
package com.torlavex.tpe.engine.load.model;

import java.util.ArrayList;
import java.util.List;

public class ElementDescription {
	private String attributeName = null;
	/**
	 * The list starts empty rather than null, so addClause and getClauses work on a new instance.
	 */
	private java.util.List<AliasValue> clauseList = new ArrayList<AliasValue>();
	private String elementQuery = null;
	private String elementValue = null;
	
	public String getElementValue() {
		return elementValue;
	}
	public void setElementValue(String elementValue) {
		this.elementValue = elementValue;
	}
	public String getElementQuery() {
		return elementQuery;
	}
	public void setElementQuery(String elementQuery) {
		this.elementQuery = elementQuery;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	public void addClause(String attribute, String value){
		clauseList.add(new AliasValue(attribute,value));
	}
	
	public void addClause(AliasValue aVal){
		clauseList.add(aVal);
	}
	
	/**
	 * Returns the internal list itself, so a caller that adds or removes entries changes this
	 * description's clauses.
	 */
	public List<AliasValue> getClauses(){
		return this.clauseList;
	}
	
}
