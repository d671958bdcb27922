package com.torlavex.tpe.launcher.tauwizard.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The system dialog for choosing a file to save to, asking before an existing file is overwritten;
 * open() returns null when cancelled.
 */
public class SaveFileDialog implements IFileDialog {

	private final FileDialog dialog;

	public SaveFileDialog(Shell parent) {
		dialog = new FileDialog(parent, SWT.SAVE);
		dialog.setOverwrite(true);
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

	public void setFileName(String name) {
		dialog.setFileName(name);
	}

	public String open() {
		return dialog.open();
	}
}
