package com.torlavex.tpe.launcher.views.property.descriptor;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * JFace's combo box cell editor given its choices as a list.
 */
public class ComboBoxCellEditor extends org.eclipse.jface.viewers.ComboBoxCellEditor {

	public ComboBoxCellEditor(Composite parent, List<String> items, int style) {
		super(parent, items.toArray(new String[0]), style);
	}
}
