/*
 * Converts between the string tags used in expression data and the expression model. It builds
 * expression objects from an ExpressionType or a kind string, and maps ResultType and Operator
 * values to and from their names. The string-based makeExpression uses makeResultType(String) to
 * apply the result type. makeOperator is the case-insensitive inverse of getOperatorString. All
 * members are static and keep no state.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.utils.TRSException;

public final class ExpressionFactory {

	/**
	 * Builds an empty expression of the matching class. Every ExpressionType constant has a case,
	 * so a non-null type never yields null, while a null type makes the switch throw
	 * NullPointerException.
	 */
	public static IExpression makeExpression(ExpressionType type) {
		IExpression result = null;
		switch (type) {
		case constant:
			result = new ConstantExpression();
			break;
		case data:
			result = new DataExpression();
			break;
		case variable:
			result = new VariableExpression();
			break;
		case script:
			result = new ScriptExpression();
			break;
		case styled_text:
			result = new StyledTextExpression();
			break;

		}
		return result;
	}

	/**
	 * Matching is exact and case-sensitive, so null, unknown strings, "Text" and "time" all fall
	 * back to auto; this method never returns time.
	 */
	public static ResultType makeResultType(String type) {
		ResultType result = ResultType.auto;
		if (type == null) {
			return ResultType.auto;
		}
		if (type.equals("text")) {
			result = ResultType.text;
		} else if (type.equals("date")) {
			result = ResultType.date;
		} else if (type.equals("number")) {
			result = ResultType.number;
		} else if (type.equals("currency")) {
			result = ResultType.currency;
		}
		return result;

	}

	/**
	 * Inverse of makeResultType(String) for four constants. Both auto and time yield the empty
	 * string, which that method reads back as auto.
	 */
	public static String makeResultType(ResultType type) {
		String result = "";
		switch (type) {
		case auto:
			result = "";
			break;
		case text:
			result = "text";
			break;
		case number:
			result = "number";
			break;
		case date:
			result = "date";
			break;
		case currency:
			result = "currency";
			break;
		}
		return result;
	}

	/**
	 * Kind is matched case-insensitively and must not be null. "date", "number" and "text" all
	 * build a ConstantExpression, and the result type comes only from resultType, so
	 * makeExpression("Number", null) gives a ConstantExpression with auto.
	 */
	public static IExpression makeExpression(String kind, String resultType)
			throws TRSException {

		BaseExpressionImpl expr = null;
		if (kind.equalsIgnoreCase("data"))
			expr = new DataExpression();
		else if (kind.equalsIgnoreCase("constant"))
			expr = new ConstantExpression();
		else if (kind.equalsIgnoreCase("binary"))
			expr = new BinaryExpression();
		else if (kind.equalsIgnoreCase("unary"))
			expr = new UnaryExpression();
		else if (kind.equalsIgnoreCase("script"))
			expr = new ScriptExpression();
		else if (kind.equalsIgnoreCase("variable"))
			expr = new VariableExpression();
		else if (kind.equalsIgnoreCase("document_property"))
			expr = new DocumentPropertyExpression();
		else if (kind.equalsIgnoreCase("system_property"))
			expr = new SystemPropertyExpression();
		else if ((kind.equalsIgnoreCase("date")) ||
				(kind.equalsIgnoreCase("number")) ||
				(kind.equalsIgnoreCase("text")))
			expr = new ConstantExpression();
		else if (kind.equalsIgnoreCase("styled_text"))
			expr = new StyledTextExpression();
		else {
			// Unknown kinds fail here, before any result type is set.
			throw new TRSException("Unknown expression type: " + kind);
		}
		expr.setResultType(makeResultType(resultType));
		return expr;
	}

	/**
	 * Returns the operator's constant name, so unary_not gives "unary_not"; a null operator gives
	 * null.
	 */
	public static String getOperatorString(Operator op) {
		String opStr = null;
		if (Operator.and == op) {
			opStr = "and";
		} else if (Operator.branch == op) {
			opStr = "branch";
		} else if (Operator.divide == op) {
			opStr = "divide";
		} else if (Operator.equals == op) {
			opStr = "equals";
		} else if (Operator.greater == op) {
			opStr = "greater";
		} else if (Operator.less == op) {
			opStr = "less";
		} else if (Operator.minus == op) {
			opStr = "minus";
		} else if (Operator.multiply == op) {
			opStr = "multiply";
		} else if (Operator.not_equals == op) {
			opStr = "not_equals";
		} else if (Operator.or == op) {
			opStr = "or";
		} else if (Operator.plus == op) {
			opStr = "plus";
		} else if (Operator.select == op) {
			opStr = "select";
		} else if (Operator.unary_minus == op) {
			opStr = "unary_minus";
		} else if (Operator.unary_not == op) {
			opStr = "unary_not";
		} else if (Operator.unary_plus == op) {
			opStr = "unary_plus";
		}

		return opStr;
	}

	/**
	 * Matching is case-insensitive, so "PLUS" gives plus. An unknown tag returns null rather than
	 * throwing, and a null tag throws NullPointerException.
	 */
	public static Operator makeOperator(String optag) {
		Operator operator = null;
		if (optag.equalsIgnoreCase("equals"))
			operator = Operator.equals;
		else if (optag.equalsIgnoreCase("not_equals"))
			operator = Operator.not_equals;
		else if (optag.equalsIgnoreCase("less"))
			operator = Operator.less;
		else if (optag.equalsIgnoreCase("greater"))
			operator = Operator.greater;
		else if (optag.equalsIgnoreCase("plus"))
			operator = Operator.plus;
		else if (optag.equalsIgnoreCase("minus"))
			operator = Operator.minus;
		else if (optag.equalsIgnoreCase("multiply"))
			operator = Operator.multiply;
		else if (optag.equalsIgnoreCase("divide"))
			operator = Operator.divide;
		else if (optag.equalsIgnoreCase("select"))
			operator = Operator.select;
		else if (optag.equalsIgnoreCase("branch"))
			operator = Operator.branch;
		else if (optag.equalsIgnoreCase("unary_minus"))
			operator = Operator.unary_minus;
		else if (optag.equalsIgnoreCase("unary_plus"))
			operator = Operator.unary_plus;
		else if (optag.equalsIgnoreCase("unary_not"))
			operator = Operator.unary_not;
		else if (optag.equalsIgnoreCase("and"))
			operator = Operator.and;
		else if (optag.equalsIgnoreCase("or"))
			operator = Operator.or;
		return operator;
	}

}
