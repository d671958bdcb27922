package com.torlavex.tpe.studio.views.dataSource;

import com.torlavex.tpe.studio.utils.StudioConstants.ExecuteOperation;

/**
 * Argument the repository hands to its observers (the data-source view): the operation, its
 * subject (schema entry path for add, the Template for load, the data-source id for focus and
 * delete), the data-source id and the data-source type.
 */
public class NotifyStructure {

	private ExecuteOperation operation = null;
	private Object info = null;
	private String name = null;
	private String dataSourceType = null;

	public NotifyStructure() {
		super();
	}

	public ExecuteOperation getOperation() {
		return operation;
	}

	public void setOperation(ExecuteOperation operation) {
		this.operation = operation;
	}

	public Object getInfo() {
		return info;
	}

	public void setInfo(Object info) {
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
}
