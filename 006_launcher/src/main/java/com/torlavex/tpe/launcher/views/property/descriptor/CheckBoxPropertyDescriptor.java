package com.torlavex.tpe.launcher.views.property.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Descriptor of a "boolean" property. Its value arrives as the text "true" or "false"; the check
 * box toggles it and hands back a Boolean, which the property source stores as text again.
 */
public class CheckBoxPropertyDescriptor extends PropertyDescriptor {

	public CheckBoxPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}

	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new CheckboxCellEditor(parent) {
			protected void doSetValue(Object value) {
				super.doSetValue(Boolean.valueOf(String.valueOf(value)));
			}
		};
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}
}
