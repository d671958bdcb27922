/*
 * Expression applying one Operator to one operand expression, each set directly or through
 * string-tagged components. eval emits in postfix order, and visit descends into the operand.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

public class UnaryExpression extends BaseExpressionImpl {

    private Operator operator = null;
    private IExpression operand = null;

    public UnaryExpression() {
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperand(IExpression operand) {
        this.operand = operand;
    }

    public IExpression getOperand() {
        return operand;
    }

    /**
     * The operand is pushed first, then the operator, so an evaluator sees x followed by
     * unary_minus. A null operand throws NullPointerException here.
     */
    public void eval(IEvaluator evaluator) {
        operand.eval(evaluator);
        evaluator.putOperator(this.operator);
    }

    /**
     * Tags match case-insensitively. An unknown operator name leaves the operator null through
     * makeOperator, and other tags are ignored.
     */
    public void setComponent(String tag, Object component) {
        if (tag.equalsIgnoreCase("content")) {
            this.operand = (IExpression) component;
        } else if (tag.equalsIgnoreCase("operator")) {
            this.operator = ExpressionFactory.makeOperator((String) component);
        }
    }

	/**
	 * A null operand is skipped when visiting.
	 */
	public void visit(Visitable parent, Visitor v) {
		if (v.handleBegin(parent, this, null) && operand != null) {
			operand.visit(this, v);
		}
		v.handleEnd(parent, this, null);
	}
}
