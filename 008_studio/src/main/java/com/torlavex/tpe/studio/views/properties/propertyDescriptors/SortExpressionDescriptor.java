/*
 * Gives one property-sheet row a SortCellEditor: the properties view calls createPropertyEditor on
 * the descriptor when the row is edited, and the descriptor passes on its validator when one is
 * set.
 */
package com.torlavex.tpe.studio.views.properties.propertyDescriptors;

import com.torlavex.tpe.studio.views.properties.editors.SortCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Edits the property in the property sheet with a SortCellEditor.
 */
public class SortExpressionDescriptor extends PropertyDescriptor {

	public SortExpressionDescriptor(Object id, String displayName) {
		super(id, displayName);
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new SortCellEditor(parent);
		// With no validator set, the editor keeps whatever check it has of its own.
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}

}
