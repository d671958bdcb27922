package com.torlavex.tpe.launcher.tauwizard.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The system dialog for choosing a file to open; open() returns null when cancelled.
 */
public class OpenFileDialog implements IFileDialog {

	private final FileDialog dialog;

	public OpenFileDialog(Shell parent) {
		dialog = new FileDialog(parent, SWT.OPEN);
	}

	public void setText(String text) {
		dialog.setText(text);
	}

	public void setFilterExtensions(String[] filterExt) {
		dialog.setFilterExtensions(filterExt);
	}

	public void setFilterNames(String[] names) {
		dialog.setFilterNames(names);
	}

	public String open() {
		return dialog.open();
	}
}
