/*
 * Keeps per-table row counters and per-row cell counters on two stacks, and at the start of every
 * element publishes its level, id and current row and cell numbers as context variables; the
 * iteration flag is never consulted.
 */
package com.torlavex.tpe.engine.core.executor.ext;

import com.torlavex.tpe.common.config.TPEInternalVariables;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;

import java.util.Stack;

public class VariableUpdater implements ITemplateElementProcessor {
	private Stack<Integer> rows = new Stack<Integer>();
	private Stack<Integer> cells = new Stack<Integer>();
	
	public boolean beginElement(Element element, int level,
			EvaluationContext context, boolean iteration) {
		
		// A row must sit inside a table and a cell inside a row, or pop finds an empty stack; a
		// nested table gets its own counter, popped at its end so the outer count resumes.
		if (element.getTag().equals("table")) {
			rows.push(new Integer(0));
		}

		if (element.getTag().equals("row")) {
			Integer count = rows.pop();
			rows.push(count.intValue()+1);
			cells.push(new Integer(0));
		}
		
		if (element.getTag().equals("cell")) {
			Integer count = cells.pop();
			cells.push(count.intValue()+1);
		}
		
		// Level is published 1-based; in the first cell of a first row both numbers are 1, and
		// before any row or cell they are 0.
		context.setVariable(TPEInternalVariables.TPE_ELEMENT_LEVEL, Integer.toString(level+1));
		context.setVariable(TPEInternalVariables.TPE_ELEMENT_ID, element.getId());

		if (rows.size() > 0) {
			context.setVariable(TPEInternalVariables.TPE_ROW_NUMBER, rows.peek().toString());
		} else {
			context.setVariable(TPEInternalVariables.TPE_ROW_NUMBER, "0");
		}
		
		if (cells.size() > 0) {
			context.setVariable(TPEInternalVariables.TPE_CELL_NUMBER, cells.peek().toString());
		} else {
			context.setVariable(TPEInternalVariables.TPE_CELL_NUMBER, "0");
		}
		
		
		return true;
	}

	public void endElement(Element element, int level, EvaluationContext context,
			boolean contents, boolean iteration) {
		if (element.getTag().equals("row")) {
			cells.pop();
		}
		if (element.getTag().equals("table")) {
			rows.pop();
		}
	}

}
