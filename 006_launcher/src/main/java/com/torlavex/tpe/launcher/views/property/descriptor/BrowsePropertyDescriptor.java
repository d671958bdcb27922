package com.torlavex.tpe.launcher.views.property.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class BrowsePropertyDescriptor extends TextPropertyDescriptor {

	/**
	 * Creates an property descriptor with the given id and display name.
	 *
	 * @param id the id of the property
	 * @param displayName the name to display for the property
	 */
	public BrowsePropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}
	
	/**
	 * Creates and returns a new <code>BrowseDialogCellEditor</code> for
	 * choosing a file path.
	 * <p>
	 * The editor is configured with the current validator if there is one 
	 * </p>
	 */
	public CellEditor createPropertyEditor(Composite parent) {
		// An empty extension always gives the "*.*" filter, so every file is listed. The validator
		// is copied onto the editor only when one is set.
		CellEditor editor = new BrowseDialogCellEditor(parent, "");
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}
	
}
