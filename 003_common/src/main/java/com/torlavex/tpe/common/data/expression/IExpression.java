/*
 * Contract for expression nodes: a result type, eval pushing into an IEvaluator, tag-keyed
 * components, named string properties and visitor traversal.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;

import java.util.Set;

public interface IExpression extends Visitable {
	public ResultType getResultType();

	public void eval(IEvaluator evaluator);

	public void setComponent(String tag, Object obj);

	public void setProperty(String name, String value);

	public String getProperty(String name);

	public Set<String> getProperties();

}
