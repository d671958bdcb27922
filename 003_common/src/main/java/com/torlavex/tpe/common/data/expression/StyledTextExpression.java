/*
 * Literal text expression whose value starts empty and is set through the "content" tag; eval
 * pushes that string itself as an operand.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

public class StyledTextExpression extends BaseExpressionImpl {

    private String value = new String("");

    public StyledTextExpression() {
    }

    public String getValue() {
        return value;
    }

    public void eval(IEvaluator evaluator) {
        evaluator.putOperand(value);
    }

    public void setComponent(String tag, Object component) {
        if ("content".equals(tag)) {
            this.value = (String) component;
        }
    }

    /**
     * A leaf: handleBegin's result is ignored because there are no children to skip, and handleEnd
     * always follows.
     */
    public void visit(Visitable parent, Visitor v) {
    	v.handleBegin(parent,this, null);
    	v.handleEnd(parent,this, null);
    }

    @Override
    public String toString(){
        return "<text>";
    }
}
