package com.torlavex.tpe.doors.model;

/**
 * One output of a custom document specification: its type as in the configuration (e.g. "Html"), the
 * path to write and the stylesheet to use.
 */
public class DocOutput {
	private String type = null;
	private String path = null;
	private String stylesheet = null;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getStylesheet() {
		return stylesheet;
	}
	public void setStylesheet(String stylesheet) {
		this.stylesheet = stylesheet;
	}
}
