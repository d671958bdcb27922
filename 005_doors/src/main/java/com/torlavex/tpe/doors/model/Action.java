package com.torlavex.tpe.doors.model;

/**
 * One action of a custom document specification: its name ("save" or "run") and, for save, the file to
 * save the document specification to.
 */
public class Action {
	private String name = null;
	private String location = null;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
}
