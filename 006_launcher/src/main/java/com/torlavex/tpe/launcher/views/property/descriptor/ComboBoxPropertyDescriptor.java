package com.torlavex.tpe.launcher.views.property.descriptor;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Describes a property that has a value chosen from a situation-specific list.
 * The cell editor uses a list to display list choices in a combobox.
 */
public class ComboBoxPropertyDescriptor extends PropertyDescriptor  {
    
	/**
	 * This holds the caller's list itself, not a copy. Changes made to it before an editor is
	 * created are seen by that editor.
	 */
	private List<String >labels;
	/**
	 * Creates an property descriptor with the given id and display name,
	 * and cell editor labels.
	 * The <code>String</code> elements of the labels list provide the
	 * names of the choices.
	 *
	 * @param id the id of the property
	 * @param displayName the name to display for the property
	 * @param val the labels to display in the cell editor
	 */
	public ComboBoxPropertyDescriptor(Object id, String displayName, List<String> val) {
		super(id, displayName);
		this.labels = val;
		
	}
	
	/* (non-Javadoc)
	 * Method declared on <code>PropertyDescriptor</code> (and <code>IPropertyDescriptor</code>).
	 */
	public CellEditor createPropertyEditor(Composite parent) {
		// A new editor is made on each call. The descriptor's validator is attached only if one is
		// set.
		CellEditor editor = new ComboBoxCellEditor(parent, this.labels, SWT.READ_ONLY);
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}
}
