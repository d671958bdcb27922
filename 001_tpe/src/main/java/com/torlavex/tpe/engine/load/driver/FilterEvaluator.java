/*
 * Evaluates filter expressions against one entity at a time through a javax.script engine.
 * setEntity must be called before putOperand or evaluate, which both read that entity's
 * properties. evaluate exposes each property to the script by name, runs the script code, then
 * removes those names again so the shared context does not carry them to the next entity.
 */
package com.torlavex.tpe.engine.load.driver;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IEvaluator;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.Operator;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.evaluator.SessionEvaluator;

import java.util.Stack;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

public class FilterEvaluator implements IEvaluator {
	
	private ScriptEngine jsEngine = null;

	private Stack<Object> operandStack = new Stack<Object>();

	private Stack<Operator> operatorStack = new Stack<Operator>();

	private ScriptContext context = new SimpleScriptContext();

	private Entity entity = null;
	
	/**
	 * Creates an evaluator backed by the script engine with the given name.
	 * 
	 * @param script name of the script engine
	 * @return
	 */
	public static FilterEvaluator createEngine(String script) {
		FilterEvaluator evaluator = new FilterEvaluator();
		ScriptEngineManager mgr = new ScriptEngineManager();
		// Null when no engine of that name is available, and evaluate then cannot run.
		evaluator.jsEngine = SessionEvaluator.getScriptEngine(mgr, script);
		return evaluator;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * A data expression is replaced by the content of every property whose name matches its
	 * qualified name, so zero, one or several values may be pushed; any other operand is pushed
	 * unchanged.
	 */
	public void putOperand(Object obj) {
		if (obj instanceof DataExpression) {
			DataExpression data = (DataExpression) obj;
			for (Property p : entity.getProperties()) {
				if (p.getName().equals(data.getQName())) {
					operandStack.push(p.getValue().getContent());
				}
			}
		} else {
			operandStack.push(obj);
		}
	}

	public void putOperator(Operator op) {
		operatorStack.push(op);
	}

	public boolean evaluate(IExpression expression) throws TRSException {
		// Only script expressions are supported; any other kind fails this cast.
		ScriptExpression script = (ScriptExpression) expression;
		for (Property prop : entity.getProperties()) {
			context.setAttribute(prop.getName(), prop.getValue().getRawValue(), ScriptContext.ENGINE_SCOPE);
		}
		Object eval = null;
		try {
			eval = jsEngine.eval(script.getCode(), context);
		} catch (ScriptException e) {
			throw new TRSException(e);
		}
		for (Property prop : entity.getProperties()) {
			context.removeAttribute(prop.getName(), ScriptContext.ENGINE_SCOPE);
		}
		// The result is read through its string form: "true" in any letter case gives true,
		// anything else false.
		return new Boolean(eval.toString());
	}

}
