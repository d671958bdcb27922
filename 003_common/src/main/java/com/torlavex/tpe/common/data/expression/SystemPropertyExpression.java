/*
 * Holds a name set by any component tag, ignoring the tag; eval pushes the expression object
 * itself, not a value.
 */
package com.torlavex.tpe.common.data.expression;

public class SystemPropertyExpression extends BaseExpressionImpl {

    private String name = null;

    public SystemPropertyExpression() {
    }

    public String getName() {
        return name;
    }

    public void setComponent(String tag, Object component) {
        this.name = (String) component;
    }

    public void eval(IEvaluator evaluator) {
        evaluator.putOperand(this);
    }
}
