/*
 * Holds one data expression query, which stays null until it is set.
 */
package com.torlavex.tpe.engine.data.execution;

import com.torlavex.tpe.common.data.expression.DataExpression;

public class ModelElement {

	private DataExpression query = null;

	public DataExpression getQuery() {
		return query;
	}

	public void setQuery(DataExpression query) {
		this.query = query;
	}

}
