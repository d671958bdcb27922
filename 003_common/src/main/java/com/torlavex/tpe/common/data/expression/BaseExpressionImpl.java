package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Common part of every expression: the result type (auto until set) and the string properties
 * of the expression ("tag" = content/condition, "pattern", "locale" and any other attribute of
 * its XML element), kept in insertion order.
 */
public abstract class BaseExpressionImpl implements IExpression {

	private ResultType resultType = ResultType.auto;
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public ResultType getResultType() {
		return resultType;
	}

	public void setResultType(ResultType resultType) {
		this.resultType = resultType;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public Set<String> getProperties() {
		return properties.keySet();
	}

	/**
	 * Expressions without operands have no children to walk.
	 */
	public void visit(Visitable parent, Visitor v) {
		v.handleBegin(parent, this, null);
		v.handleEnd(parent, this, null);
	}
}
