/*
 * Describes a property edited through a PasswordCellEditor, used by AltairPropertyProvider for
 * editable properties typed "password".
 */
package com.torlavex.tpe.launcher.views.property.descriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property descriptor whose value is edited with a <code>PasswordCellEditor</code>.
 *
 */
public class PasswordPropertyDescriptor extends PropertyDescriptor {
    public PasswordPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
    }
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.IPropertyDescriptor#createPropertyEditor(org.eclipse.swt.widgets.Composite)
     */
    public CellEditor createPropertyEditor(Composite parent) {
		// A new editor is created on each call, and the descriptor's validator, if any, is
		// attached to it.
		CellEditor editor = new PasswordCellEditor(parent);
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}
}
