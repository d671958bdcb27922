/*
 * Property descriptor that creates a fresh ExpressionCellEditor on the sheet's composite whenever
 * the property is edited.
 */
package com.torlavex.tpe.studio.views.properties.propertyDescriptors;

import com.torlavex.tpe.studio.views.properties.editors.ExpressionCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Edits the property in the property sheet with a ExpressionCellEditor.
 */
public class ExpressionDescriptor extends PropertyDescriptor {

	public ExpressionDescriptor(Object id, String displayName) {
		super(id, displayName);
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new ExpressionCellEditor(parent);
		// Copies the descriptor's validator only if one exists. Without it, this method gives the
		// editor no validator.
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}

}
