package com.torlavex.tpe.launcher.views.property.descriptor;

import com.torlavex.tpe.launcher.views.property.PasswordProperty;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Text cell with hidden characters. It takes the PasswordProperty the property source gives and
 * returns the raw text.
 */
public class PasswordCellEditor extends TextCellEditor {

	public PasswordCellEditor(Composite parent) {
		super(parent, SWT.SINGLE | SWT.PASSWORD);
	}

	protected void doSetValue(Object value) {
		if (value instanceof PasswordProperty) {
			value = ((PasswordProperty) value).getPassword();
		}
		super.doSetValue(value);
	}
}
