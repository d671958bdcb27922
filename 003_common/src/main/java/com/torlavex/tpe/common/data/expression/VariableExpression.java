/*
 * Named variable reference whose eval pushes the expression itself as an operand; any component
 * tag sets the name.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

import java.util.HashMap;

public class VariableExpression extends BaseExpressionImpl {

    private String name = "";

    public String getName() {
        return name;
    }

    public void setComponent(String tag, Object component) {
        this.name = (String) component;
    }

    public void eval(IEvaluator evaluator) {
        evaluator.putOperand(this);
    }

	/**
	 * The same fresh, empty map goes to both handleBegin and handleEnd, so a visitor can pass data
	 * between the two calls.
	 */
	public void visit(Visitable parent, Visitor v) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        v.handleBegin(parent,this, props);
        v.handleEnd(parent,this, props);
	}

	/**
	 * A null name prints as "Variable <>".
	 */
	@Override
	public String toString() {
		String result = "Variable <";
		if (this.name != null)
			result += this.name;
		result += ">";
		return result;
	}

	public void setName(String name) {
		this.name = name;
	}
}
