/*
 * Holds one attribute's name, type and elevation name, with flags for elevation, object scope and
 * whether it is new, as plain mutable state with no validation.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel;

public class Attribute {

	private String attrName = null;
	private String attrType = null;
	private String attrElevationName = null;
	private boolean isElevated = false;
	private boolean isObjectAttribute = false;
	private boolean isNew = false;
	
	
	/**
	 * The elevation name comes before the type in this parameter list, unlike the field order;
	 * isNew is not a parameter and stays false until setIsNew is called.
	 */
	public Attribute(String attrName, String attrElevationName, String attrType, boolean isObjectAttribute, boolean isElevated) {
		super();
		this.attrName = attrName;
		this.attrType = attrType;
		this.attrElevationName = attrElevationName;
		this.isObjectAttribute = isObjectAttribute;
		this.isElevated = isElevated;
	}
	
	public String getAttrName() {
		return attrName;
	}
	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
	public String getAttrType() {
		return attrType;
	}
	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}
	public String getAttrElevationName() {
		return attrElevationName;
	}
	public void setAttrElevationName(String attrElevationName) {
		this.attrElevationName = attrElevationName;
	}
	/**
	 * isScopeObjectAttribute and setAttrScope read and write the same object-scope flag, which is
	 * true for an object attribute and false otherwise.
	 */
	public boolean isScopeObjectAttribute() {
		return isObjectAttribute;
	}
	public void setAttrScope(boolean isObjectAttribute) {
		this.isObjectAttribute = isObjectAttribute;
	}
	public boolean isElevated() {
		return isElevated;
	}
	public void setElevated(boolean isElevated) {
		this.isElevated = isElevated;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}


	public boolean isNew () {
		return this.isNew;
	}
}
