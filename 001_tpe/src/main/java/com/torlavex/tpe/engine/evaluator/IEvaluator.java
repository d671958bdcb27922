/*
 * Contract for turning one expression into a Value against an evaluation context, failing with
 * TRSException.
 */
package com.torlavex.tpe.engine.evaluator;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.utils.TRSException;

public interface IEvaluator {
	
	Value evaluate(IExpression expression, EvaluationContext evaluationContext) throws TRSException;

}
