/*
 * Feeds a Value tree to an ITemplateConsumer depth first: the value itself, then each child value
 * recursively, then its content, to an ExpressionVisitor when the tag is expression and to
 * consumeUnknownEntity otherwise.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.utils.TRSException;

public class ValueVisitor implements ITemplateVisitor {

	private Value value = null;

	public ValueVisitor(Value value) {
		this.value = value;
	}

	public void accept(ITemplateConsumer consumer) throws TRSException {
		consumer.consumeValue(value);
		for(Value childvalue : value.getValues()){
			new ValueVisitor(childvalue).accept(consumer);
		}
		if(value.getContent() != null){
			if ("expression".equals(value.getTag()))
			new ExpressionVisitor((IExpression)value.getContent()).accept(consumer);
			else{
				consumer.consumeUnknownEntity(value.getContent());
			}
		}
	}


}
