/*
 * Callbacks given each template element with its nesting level, evaluation context and an
 * iteration flag when it begins and when it ends; beginElement returns a boolean.
 */
package com.torlavex.tpe.engine.core.executor.ext;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;

public interface ITemplateElementProcessor {
	
	public boolean beginElement(Element element, int level, EvaluationContext context, boolean iteration);
	public void endElement(Element element, int level, EvaluationContext context, boolean contents, boolean iteration);
	
}
