/*
 * Evaluates template expressions into Values by branching on the expression's class: variables,
 * styled text, constants, document properties, environment variables, entity lookups and scripts
 * run on a javax.script engine. Script parts are resolved with the same solvers and bound as
 * strings before the code runs. Every result then passes through handleResultType, which may
 * reparse it as a date, currency or number. Variables, document properties and the renderer
 * manager are set on the instance before evaluate is called.
 */
package com.torlavex.tpe.engine.evaluator;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.ValueBuilder;
import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.DocumentPropertyExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.ResultType;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpressionPart;
import com.torlavex.tpe.common.data.expression.StyledTextExpression;
import com.torlavex.tpe.common.data.expression.SystemPropertyExpression;
import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.output.render.value.IValueRenderer;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class SessionEvaluator implements IEvaluator {

	private List<TemplateVariable> variables = new ArrayList<TemplateVariable>();
	/**
	 * Null until setDocumentProperties is called, and solveDocumentProperty iterates it, so it
	 * must be set before any document property is evaluated.
	 */
	private List<Property> documentProperties = null;
	private ScriptEngineManager mgr = new ScriptEngineManager();
	/**
	 * Engine name used for script expressions: "JavaScript" unless createEngine supplies another
	 * name.
	 */
	private String script = "JavaScript";
	/**
	 * When this is null, script bindings get each value's raw value instead of rendered output.
	 */
	private ValueRendererManager valueRendererMgr = null;
	
	public SessionEvaluator() {
	}

	/**
	 * Looks the engine up by name; where the manager's service lookup does not see Nashorn (inside
	 * OSGi the bundle class loader hides it), Nashorn's factory is asked directly for the names it
	 * serves ("JavaScript", "js", ...). Null when neither has that name.
	 */
	public static ScriptEngine getScriptEngine(ScriptEngineManager mgr, String name) {
		ScriptEngine engine = mgr.getEngineByName(name);
		if (engine == null) {
			NashornScriptEngineFactory factory = new NashornScriptEngineFactory();
			if (factory.getNames().contains(name)) {
				engine = factory.getScriptEngine();
			}
		}
		return engine;
	}

	/**
	 * The name is not checked here; it is only looked up when a script expression is evaluated.
	 */
	public static SessionEvaluator createEngine(String script) {
		SessionEvaluator evaluator = new SessionEvaluator();
		evaluator.script = script;
		return evaluator;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list are seen by this evaluator.
	 */
	public void setVariables(List<TemplateVariable> variables) {
		this.variables = variables;
	}

	public void setDocumentProperties(List<Property> documentProperties) {
		this.documentProperties = documentProperties;
	}

	/**
	 * Interface entry point, always passing true for useAssignments.
	 */
	@Override
	public Value evaluate(IExpression expression, EvaluationContext context) throws TRSException {
		return this.evaluate(expression, context, true);
	}

	/**
	 * An expression of none of the handled classes leaves result null, and handleResultType then
	 * returns null for it.
	 */
	public Value evaluate(IExpression expression, EvaluationContext reportContext, boolean useAssignments) throws TRSException {

		Value result = null;

		if (expression instanceof VariableExpression) {
			VariableExpression varExp = (VariableExpression) expression;
			result = solveVariable(varExp.getName(), reportContext, useAssignments);
		}
		else if (expression instanceof StyledTextExpression) {
			StyledTextExpression styledExpr = (StyledTextExpression) expression;
			result = solveStyledText(styledExpr);
		}
		else if (expression instanceof ConstantExpression) {
			ConstantExpression constExp = (ConstantExpression) expression;
			// A constant becomes an untagged Value holding its text.
			result = new Value("", constExp.getValue());
		}
		else if (expression instanceof DocumentPropertyExpression) {
			DocumentPropertyExpression docprop = (DocumentPropertyExpression) expression;
			result = solveDocumentProperty(docprop.getName());
		}
		else if (expression instanceof SystemPropertyExpression) {
			SystemPropertyExpression sysprop = (SystemPropertyExpression) expression;
			result = solveSystemProperty(sysprop.getName());
		}
		else if (expression instanceof DataExpression) {
			DataExpression dataexp = (DataExpression) expression;
			// The expression's context names the entity in reportContext, and its qualified name
			// selects a property of that entity.
			result = solveDataExpression(dataexp.getQName(), dataexp.getContext(), reportContext);
		}
		else if (expression instanceof ScriptExpression) {
			ScriptExpression scriptExp = (ScriptExpression) expression;
			
			// The engine is fetched on every script evaluation. A name that neither the manager
			// nor Nashorn knows yields null, and binding the first part would then fail.
			ScriptEngine jsEngine = getScriptEngine(mgr, script);
			for (ScriptExpressionPart part : scriptExp.getParts()) {

				Value value = null;
				if (part.isDocumentProperty()) {
					value = solveDocumentProperty(part.getName());
				}
				else if (part.isSystemProperty()) {
					value = solveSystemProperty(part.getName());
				}
				else if (part.isVariable()) {
					value = solveVariable(part.getName(), reportContext, useAssignments);
				}
				else if (part.isData()) {
					value = solveDataExpression(part.getName(), part.getContext(), reportContext);
				}

				// A part resolves to null only for a missing document property or a missing
				// context entity. Resolved names have spaces turned into underscores, so "Unit
				// Price" is bound as Unit_Price.
				if (value != null) {
					String variableName = this.getVariableName(part.getName());
					String rawVal = this.renderValueForScript(value);
					jsEngine.put(variableName, rawVal);
				}
				else {
					// Unresolved parts are bound under their unchanged name with a visible
					// placeholder; a missing document property "Title" is bound as "<Title>".
					jsEngine.put(part.getName(), "<" + part.getName() + ">");
				}
				
			}
			
			 Object eval = null;
			 try {
					// Script errors are logged and give an empty string, so one bad script does
					// not stop the evaluation.
					eval = jsEngine.eval(scriptExp.getCode());
			} catch (ScriptException e) {
				eval = "";
				Logger.getLogger(getClass()).error(e);
			}
			 
			// The script's return object is stored unconverted as the content of an untagged
			// Value.
			result = new Value();
			result.setContent(eval);
		}

		return handleResultType(result, expression);
	}

	/**
	 * Looks up a renderer by the value's tag, falls back to the default renderer, and returns the
	 * string the script binding receives.
	 */
	private String renderValueForScript(Value value) {
		
		if (this.valueRendererMgr == null) {
			return value.getRawValue();
		}
		
		IValueRenderer renderer = this.valueRendererMgr.getValueRenderer(value.getTag());
		if (renderer == null) {
			renderer = this.valueRendererMgr.getDefaultRenderer();
		}
		
		return renderer.render(value, this.valueRendererMgr);		
	}

	/**
	 * Auto and text types, null values and empty raw values come back unchanged. Date, currency
	 * and number types rebuild the value with ValueBuilder. Any other type returns null.
	 */
	private Value handleResultType(Value value, IExpression expression) {
		ResultType type = expression.getResultType();
		
		if (type == ResultType.auto || type == ResultType.text) {
			return value;
		}
		
		if (value == null || "".equals(value.getRawValue())) {
			return value;
		}
		
		// handle the typing
		Value result = null;
		if (type == ResultType.date) {
			String pattern = expression.getProperty("pattern");
			String locale = expression.getProperty("locale");
			
			// A date needs a pattern on the expression; without one the value is returned as is,
			// and the locale is not read from the value's attributes.
			if (pattern == null || pattern.isEmpty()) {
				return value;
			}
			
			result = ValueBuilder.buildDateValue(value.getRawValue(), pattern, locale);
		}
		else if (type == ResultType.currency) {
			String pattern = expression.getProperty("pattern");
			String locale = expression.getProperty("locale");
			
			// Currency falls back to the value's own "pattern" and "locale" attributes when the
			// expression lacks them. A value carrying the attribute pattern "#,##0.00" is
			// formatted with it.
			if (pattern == null || pattern.isEmpty()) {
				Property prop = PropertyUtils.findProperty(value.getAttributes(), "pattern");
				if (prop != null) {
					pattern = prop.getValue().getRawValue();
				}
			}

			if (locale == null || locale.isEmpty()) {
				Property prop = PropertyUtils.findProperty(value.getAttributes(), "locale");
				if (prop != null) {
					locale = prop.getValue().getRawValue();
				}
			}			
			result = ValueBuilder.buildCurrencyValue(value.getRawValue(), pattern, locale);
		}
		else if (type == ResultType.number) {
			String pattern = expression.getProperty("pattern");
			String locale = expression.getProperty("locale");
			
			// Same fallback as the currency branch, with the result built as a number.
			if (pattern == null || pattern.isEmpty()) {
				Property prop = PropertyUtils.findProperty(value.getAttributes(), "pattern");
				if (prop != null) {
					pattern = prop.getValue().getRawValue();
				}
			}

			if (locale == null || locale.isEmpty()) {
				Property prop = PropertyUtils.findProperty(value.getAttributes(), "locale");
				if (prop != null) {
					locale = prop.getValue().getRawValue();
				}
			}			
			result = ValueBuilder.buildNumberValue(value.getRawValue(), pattern, locale);
		}
		
		return result;
	}

	/**
	 * Only spaces are replaced, so other characters that are not valid in a script identifier stay
	 * in the name.
	 */
	private String getVariableName(String variable) {
		return variable.replace(' ', '_');
	}

	/**
	 * Returns null when reportContext has no entity under that context. When the entity exists but
	 * has no property with that exact name, it returns a "<not found>" value, so the two cases are
	 * told apart.
	 */
	private Value solveDataExpression(String name, String context, EvaluationContext reportContext) {
		final Entity entity = reportContext.getEntity(context);
		if (entity == null) {
			return null;
		}
		
		for (final Property prop : entity.getProperties()) {
			if (name.equals(prop.getName())) {
				return prop.getValue();
			}
		}

		return new Value("", "<not found>");
	}

	/**
	 * Looks in order: an exact-case assignment in the context, then the template variables matched
	 * case-insensitively, then the context's string variables. The first hit wins, and an empty
	 * Value comes back when nothing matches, so this never returns null.
	 */
	private Value solveVariable(String name, EvaluationContext context, boolean useAssignments) {
		Value val = context.getAssignment(name);
		if (val != null) {
			return val;
		}

		for (final TemplateVariable variable : variables) {
			if (name.equalsIgnoreCase(variable.getName())) {
				return variable.getValue();
			}	
		}

		String internal = context.getVariable(name);
		if (internal != null) {
			return new Value("", internal);
		}

		return new Value("", "");
	}

	/**
	 * Matches the name with exact case and returns a new untagged Value built from the property's
	 * raw value; it returns null when no property matches.
	 */
	private Value solveDocumentProperty(String name) {

		for (final Property property : documentProperties) {
			if (property.getName().equals(name)) {
				return new Value("", property.getValue().getRawValue());
			}
		}

		return null;
	}
	
	/**
	 * Reads an operating-system environment variable, not a Java system property; the content is
	 * null when the variable is unset.
	 */
	private Value solveSystemProperty(String name) {
		return new Value("", System.getenv(name));
	}

	/**
	 * Each token becomes a chain of nested Values, outermost first: a color span, then br, or
	 * strong, em, strike and u, then the text. Only the outermost Value is added to the result. A
	 * tag anywhere in a token styles all of its text, so "<strong><i>x</i></strong>" gives strong,
	 * then em, then text "x".
	 */
	private Value solveStyledText(StyledTextExpression expr) {
		Value result = new Value("styled", null);
		Vector<String> tokens = load(expr.getValue());
		for (String token : tokens) {
			boolean br = token.contains("<br>");
			boolean bold = token.contains("<strong>");
			boolean italic = token.contains("<i>");
			boolean strike = token.contains("<strike>");
			boolean underline = token.contains("<u>");

			String fontColor = "";
			// A color tag must be closed by a quote followed by a bracket; the 8 skipped
			// characters are the length of the opening color marker. For example,
			// <color="red">Hi</color> gives the color red and the text "Hi".
			int colorIndex = token.indexOf("<color=\"");
			if (colorIndex > -1) {
				int colorEnd = token.indexOf("\">", colorIndex);
				fontColor = token.substring(colorIndex + 8, colorEnd);
				token = token.substring(0, colorIndex) + token.substring(colorEnd + 2, token.length());
				token = token.replace("</color>", "");
			}

			token = token.replace("<strong>", "");
			token = token.replace("<i>", "");
			token = token.replace("<br>", "");
			token = token.replace("<u>", "");
			token = token.replace("<strike>", "");
			token = token.replace("</strong>", "");
			token = token.replace("</i>", "");
			token = token.replace("</u>", "");
			token = token.replace("</strike>", "");
			// Entities are unescaped only now, so escaped tag-like text stays text.
			token = StringEscapeUtils.unescapeXml(token);
			// Reset for each token, so the color span or the first style Value always becomes a
			// direct child of the result.
			Value curvalue = null;
			
			if (fontColor != null && !fontColor.isEmpty()) {
				Value val = new Value("span", null);
				Property prop = new Property("style", new Value("", "color:" + fontColor));
				val.addAttribute(prop);
				if (curvalue == null) {
					curvalue = val;
					result.addValue(curvalue);
				} else {
					curvalue.addValue(val);
					curvalue = val;
				}
			}
			
			// Tokens split off at breaks consist of the break alone, so they produce a br Value
			// with no text child.
			if (br) {
				Value val = new Value("br", null);
				if (curvalue == null) {
					curvalue = val;
					result.addValue(curvalue);
				} else {
					curvalue.addValue(val);
					curvalue = val;
				}
			} else {

				if (bold) {
					Value val = new Value("strong", null);
					if (curvalue == null) {
						curvalue = val;
						result.addValue(curvalue);
					} else {
						curvalue.addValue(val);
						curvalue = val;
					}
				}
				if (italic) {
					Value val = new Value("em", null);
					if (curvalue == null) {
						curvalue = val;
						result.addValue(curvalue);
					} else {
						curvalue.addValue(val);
						curvalue = val;
					}
				}
				if (strike) {
					Value val = new Value("strike", null);
					if (curvalue == null) {
						curvalue = val;
						result.addValue(curvalue);
					} else {
						curvalue.addValue(val);
						curvalue = val;
					}
				}
				if (underline) {
					Value val = new Value("u", null);
					if (curvalue == null) {
						curvalue = val;
						result.addValue(curvalue);
					} else {
						curvalue.addValue(val);
						curvalue = val;
					}
				}

				Value val = new Value("text", token);
				if (curvalue == null) {
					curvalue = val;
					result.addValue(curvalue);
				} else {
					curvalue.addValue(val);
					curvalue = val;
				}
			}

		}

		return result;
	}

	/**
	 * Collects the contents of each <range>…</range> in order, still XML-escaped. Text outside
	 * ranges is ignored, and the first unterminated range stops the scan. Each piece is then split
	 * at <br>, so "<range>a<br>b</range><range>c</range>" gives a, <br>, b, c. An escaped break
	 * does not split. A piece ending in <br> adds an empty token after it.
	 */
	public Vector<String> load(String inputString) {
		Vector<String> tokens = new Vector<String>();
		int rangeStart, rangeEnd;

		// Each pass removes everything up to and including the closing tag, so the loop moves
		// forward until no opening tag is left.
		while (inputString.contains("<range>")) {
			rangeStart = inputString.indexOf("<range>");
			if (rangeStart > -1) {
				rangeEnd = inputString.indexOf("</range>", rangeStart);
				if (rangeEnd > rangeStart) {
					// Here 7 and 8 are the lengths of the opening and closing range tags.
					String token = inputString.substring(rangeStart + 7, rangeEnd);
					tokens.add(token);
					inputString = inputString.substring(rangeEnd + 8, inputString.length());
				} else {
					// unterminated range, nothing more to consume
					break;
				}
			}
		}

		String br = "<br>";
		Vector<String> input2 = new Vector<String>();
		for (String token : tokens) {
			rangeStart = token.indexOf(br);
			while (rangeStart > -1) {
				// A break at the very start adds no empty piece before it, so "a<br><br>b" gives
				// a, <br>, <br>, b.
				if (rangeStart == 0) {
					input2.add(br);
				} else {
					input2.add(token.substring(0, rangeStart));
					input2.add(br);
				}
				token = token.substring(rangeStart + br.length());
				rangeStart = token.indexOf(br);
			}
			// The remainder after the last break is always added, even when it is empty.
			input2.add(token);
		}

		return input2;
	}

	/**
	 * Passing null brings back raw-value bindings for scripts.
	 */
	public void setValueRendererManager(ValueRendererManager valueMgr) {
		this.valueRendererMgr = valueMgr;
	}
}
