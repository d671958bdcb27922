/*
 * Holds a column's name and elevation name plus an elevated flag and a new flag, as plain mutable
 * state with no validation.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel;

public class Column {

	private String columnName = null;
	private String columnElevationName = null;
	private boolean isElevated = false;
	private boolean isNew = false;

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * isNew is not a constructor argument, so it starts false until setNew is called.
	 */
	public Column(String columnName, String columnElevationName, boolean isElevated) {
		super();
		this.columnName = columnName;
		this.columnElevationName = columnElevationName;
		this.isElevated = isElevated;
		
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	/**
	 * Replaces the name later returned by getColumnName.
	 */
	public void setColumName(String colName) {
		this.columnName = colName;
	}
	
	public String getColumnElevationName() {
		return columnElevationName;
	}
	public void setColumnElevationName(String columnElevationName) {
		this.columnElevationName = columnElevationName;
	}
	public boolean isElevated() {
		return isElevated;
	}
	public void setElevated(boolean isElevated) {
		this.isElevated = isElevated;
	}
	

	
}
