/*
 * An expression that names a document property. setComponent stores its component as the name
 * whatever the tag, and eval pushes the expression itself as an operand.
 */
package com.torlavex.tpe.common.data.expression;

public class DocumentPropertyExpression extends BaseExpressionImpl  {
	private String name = null; 

	public DocumentPropertyExpression() {
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public void setComponent(String tag, Object component) {
		name = (String) component;
	}
	
	@Override
	public void eval(IEvaluator evaluator) {
		evaluator.putOperand(this);
	}

}
