/*
 * Holds a DOORS view's name and its columns. One flag records whether the columns were read,
 * another whether the view is marked new. getColumns returns the live list, so callers add columns
 * to it in place.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel;

import java.util.ArrayList;
import java.util.List;

public class View {

	private String name = null;
	private List<Column> columns = new ArrayList<Column>();
	private boolean isLoaded = false;
	private boolean isNew = false;

	public View(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	/**
	 * True once the columns of the view were read from DOORS.
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
