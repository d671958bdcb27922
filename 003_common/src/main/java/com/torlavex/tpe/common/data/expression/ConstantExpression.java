/*
 * A literal expression whose value starts as an empty string. The value is replaced through
 * setComponent under the content tag and pushed as a single operand on eval.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

public class ConstantExpression extends BaseExpressionImpl  {
	private Object value = new String(""); 

	public ConstantExpression() {
	}
	
	public Object getValue() {
		return value;
	}
	
	
	@Override
	public void eval(IEvaluator evaluator) {
		evaluator.putOperand(value);
	}
	
	@Override
	public void setComponent(String tag, Object component) {
		// Other tags are ignored. The value may become null, in which case toString gives "".
		if (ExpressionConstants.CONTENT.equals(tag)) {
			value = component;
		}
	}

	public void visit(Visitable parent, Visitor v) {
		v.handleBegin(parent, this, null);
		v.handleEnd(parent, this, null);
	}
	
	@Override
	public String toString() {
		if (value == null)
			return "";
		else
			return value.toString();
	}
}
