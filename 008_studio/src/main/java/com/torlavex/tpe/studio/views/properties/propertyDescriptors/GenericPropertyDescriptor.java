package com.torlavex.tpe.studio.views.properties.propertyDescriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Row of the property sheet whose value is a nested property source: it has no editor of its own
 * and the sheet expands it into the nested rows.
 */
public class GenericPropertyDescriptor extends PropertyDescriptor {

	public GenericPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
		setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return element == null || element instanceof IPropertySource ? "" : element.toString();
			}
		});
	}

	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		return null;
	}

}
