/*
 * Describes a property shown without an editor, used for visible properties that are not editable.
 */
package com.torlavex.tpe.launcher.views.property.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ReadOnlyTextPropertyDescriptor extends PropertyDescriptor{
	private Object id = null;
	private String value = null;	
	public ReadOnlyTextPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
		this.id = id;
		// getValue returns this display name, not the property's value.
		this.value = displayName;
	}

	public CellEditor createPropertyEditor(Composite parent) {
		// Returning null gives the view no cell editor, so the row cannot be changed.
		return null;
	}	
	/**
	 * Returns the id of the property.
	 *
	 * @return the id of the property
	 */
	public Object getId() {
		return id;
	}
	
	public String getValue() {
		return value;
	}	
}
