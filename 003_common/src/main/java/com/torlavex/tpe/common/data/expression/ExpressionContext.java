/*
 * Holds the variables and data links an expression may refer to. The variables live in a list
 * owned by the context, which setVariables empties and refills. setDatalinks keeps the caller's
 * own list, and datalinks stays null until it is set.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.TemplateVariable;

import java.util.ArrayList;
import java.util.List;

public class ExpressionContext {
	private List<TemplateVariable> variables = new ArrayList<TemplateVariable>();
	private List<DataLink> datalinks = null;
	
	public ExpressionContext() {}
	
	public List<TemplateVariable> getVariables() {
		return variables;
	}

	public List<DataLink> getDatalinks() {
		return datalinks;
	}

	/**
	 * Clearing first stops repeated calls from piling up entries. The argument must be non-null,
	 * and passing the context's own list would empty it before anything is copied.
	 */
	public void setVariables(List<TemplateVariable> other) {
		variables.clear();
		addVariables(other);
	}
	
	public void addVariables(List<TemplateVariable> other) {
		variables.addAll(other);
	}

	public void setDatalinks(List<DataLink> datalinks) {
		this.datalinks = datalinks;
	}



}
