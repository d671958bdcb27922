/*
 * Declares a property whose editor factory returns null, so the property sheet gets no cell editor
 * and shows the value without letting it be edited.
 */
package com.torlavex.tpe.studio.views.properties.propertyDescriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ReadOnlyTextPropertyDescriptor extends PropertyDescriptor {

    public ReadOnlyTextPropertyDescriptor(Object id, String displayName) {
        super(id, displayName);
    }

    @Override
    public CellEditor createPropertyEditor(Composite parent) {
    	return null;
    }

}
