/*
 * Describes a file chooser that is given a title and filters before open.
 */
package com.torlavex.tpe.launcher.tauwizard.dialog;

public interface IFileDialog {
	void setText(String text);
	void setFilterExtensions(String[] filterExt);
	String open();
	void setFilterNames(String[] text);
}
