/*
 * Plain holder of one template figure's properties: a name and an icon path, both starting as "",
 * plus a data source id and handle, a query name, an iteration flag and a recursive level, each
 * read back exactly as set.
 */
package com.torlavex.tpe.studio.editor.figure;

public class AltairFigureProperties {
	private String name = "";
	/**
	 * Path of the icon shown for the node in the outline; "" when the model sets none.
	 */
	private String icon = "";
	/**
	 * These start null, and iteration starts false, until a setter runs, so readers must allow for
	 * null.
	 */
	private String dataSourceId;
	private String absoluteQName;
	private String dataSourcehandle;
	private boolean iteration;
	private String recursiveLevel;

	public String getDataSourceId() {
		return dataSourceId;
	}
	public void setDataSourceId(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}
	/**
	 * The query name lives in the field absoluteQName, which setQueryName writes.
	 */
	public String getQueryName() {
		return absoluteQName;
	}
	public void setQueryName(String absoluteQName) {
		this.absoluteQName = absoluteQName;
	}
	public String getDataSourceHandle() {
		return dataSourcehandle;
	}
	public void setDataSourceHandle(String dataSourcehandle) {
		this.dataSourcehandle = dataSourcehandle;
	}
	public boolean isIteration() {
		return iteration;
	}
	public void setIteration(boolean iteration) {
		this.iteration = iteration;
	}
	/**
	 * The level is kept as text rather than a number.
	 */
	public String getRecursiveLevel() {
		return recursiveLevel;
	}
	public void setRecursiveLevel(String recursiveLevel) {
		this.recursiveLevel = recursiveLevel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	 

}
