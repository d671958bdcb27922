/*
 * Sink receiving operands and operators that expressions push while they evaluate.
 */
package com.torlavex.tpe.common.data.expression;

public interface IEvaluator {
	void putOperator(Operator operator);

	void putOperand(Object operand);
}
