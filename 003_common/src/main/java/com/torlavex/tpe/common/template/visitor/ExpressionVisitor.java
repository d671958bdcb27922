/*
 * Reports one expression to a consumer and then evaluates it with a listening evaluator. That
 * evaluator forwards each operand it receives to consumeUnknownEntity and ignores operators. This
 * is how the nodes inside an expression reach a consumer.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.expression.IEvaluator;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.Operator;
import com.torlavex.tpe.common.utils.TRSException;

public class ExpressionVisitor implements ITemplateVisitor 
{
	private class ExpressionEvaluator implements IEvaluator 
	{
		private ITemplateConsumer consumer = null;

		public ExpressionEvaluator (ITemplateConsumer consumer) 
		{
			this.consumer = consumer;
		}

		public void putOperand (Object operand) 
		{
			//Filter own notifications
			if (expression.equals (operand) == true) 
			{
				return;
			}

			consumer.consumeUnknownEntity (operand);
		}

		public void putOperator (Operator operator) 
		{
		}

	}

	private IExpression expression = null;

	public ExpressionVisitor (IExpression expression) 
	{
		this.expression = expression;
	}

	public void accept (ITemplateConsumer consumer) throws TRSException 
	{
		consumer.consumeExpression (expression);

		ExpressionEvaluator evaluator = new ExpressionEvaluator (consumer);
		// A TRSException from either the consumer or the evaluation propagates to the caller.
		this.expression.eval (evaluator);
	}
}
