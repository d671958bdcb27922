package com.torlavex.tpe.launcher.views.property.descriptor;

import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Descriptor of an editable property whose raw text is edited in a text cell.
 */
public class EditableTextPropertyDescriptor extends TextPropertyDescriptor {

	public EditableTextPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}
}
