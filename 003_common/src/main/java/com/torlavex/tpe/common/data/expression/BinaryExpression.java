/*
 * An expression node with an operator and left and right operand expressions. eval feeds the
 * evaluator in postfix order: left operand, right operand, then operator. setComponent fills the
 * fields by case-insensitive tag, and visit walks the operands that are non-null.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

public class BinaryExpression extends BaseExpressionImpl  {
	private static final String LOP = "lop";
	private static final String ROP = "rop";
	
	
	private Operator operator = null; 
	private IExpression lop = null;
	private IExpression rop = null;
	
	
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	
	public Operator getOperator() {
		return operator;
	}
	
	public void setLop(IExpression lop) {
		this.lop = lop;
	}
	
	public IExpression getLop() {
		return lop;
	}
	
	public void setRop(IExpression rop) {
		this.rop = rop;
	}
	
	public IExpression getRop() {
		return rop;
	}
	
	@Override
	public ResultType getResultType() {
		// Configured result type, not derived from the operands
		return super.getResultType();
	}
	
	@Override
	public void eval(IEvaluator evaluator) {
		// Both operands must be set, since a null lop or rop throws NullPointerException here. For
		// "a plus b", the evaluator first receives what a pushes, then what b pushes, then the
		// plus operator.
		lop.eval(evaluator);
		rop.eval(evaluator);
		evaluator.putOperator(operator);
	}
	@Override
	public void setComponent(String tag, Object component) {
		// Tags are matched ignoring case, so "LOP" also sets the left operand, and unknown tags
		// change nothing. Operator text is turned into an Operator by
		// ExpressionFactory.makeOperator.
		if (tag.equalsIgnoreCase(LOP)) {
			lop = (IExpression) component;
		}
		else if (tag.equalsIgnoreCase(ROP)) {
			rop = (IExpression) component;
		}
		else if (tag.equalsIgnoreCase(ExpressionConstants.OPERATOR)) {
			operator = ExpressionFactory.makeOperator((String) component);
		}
	}
	
	public void visit(Visitable parent, Visitor v) {
		// Passes null as the property map to both calls. Unlike eval, visit skips a missing
		// operand instead of failing.
		boolean visitMore = v.handleBegin(parent, this, null);
		if (visitMore) {
			if (getLop() != null) { 
				getLop().visit(this, v);
			}
			if (getRop() != null) {
				getRop().visit(this, v);
			}
		} 
		v.handleEnd(parent, this, null);
	}
}
