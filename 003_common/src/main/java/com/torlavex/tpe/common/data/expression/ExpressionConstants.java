/*
 * Shared string keys for the expression model: component tags, expression kind names, result type
 * names and operator names. Some values repeat across groups, such as "date", "number" and "text".
 * A string alone therefore does not show its group, and a comparison must know which group it
 * checks.
 */
package com.torlavex.tpe.common.data.expression;

public final class ExpressionConstants {

	/**
	 * Component tags given to setComponent. BinaryExpression matches OPERATOR, ConstantExpression
	 * matches CONTENT, and DataExpression matches CONTENT and CONTEXT.
	 */
	public static final String OPERATOR = "operator";
	public static final String CONTENT = "content";
	public static final String CONTEXT = "context";
	public static final String RESULT_TYPE = "result";
	public static final String PATTERN = "pattern";
	public static final String LOCALE = "locale";
	public static final String ALIAS = "alias";

	/**
	 * Names for the kinds of expression.
	 */
	public static final String EXPRESSION_DATA = "data";
	public static final String EXPRESSION_CONSTANT = "constant";
	public static final String EXPRESSION_BINARY = "binary";
	public static final String EXPRESSION_UNARY = "unary";
	public static final String EXPRESSION_SCRIPT = "script";
	public static final String EXPRESSION_VARIABLE = "variable";
	public static final String EXPRESSION_DOCUMENT_PROPERTY = "document_property";
	public static final String EXPRESSION_SYSTEM_PROPERTY = "system_property";
	public static final String EXPRESSION_STYLED_TEXT = "styled_text";
	public static final String EXPRESSION_DATE = "date";
	public static final String EXPRESSION_NUMBER = "number";
	public static final String EXPRESSION_TEXT = "text";
	
    
	/**
	 * Result type names, with "auto" listed beside the concrete types.
	 */
	public static final String RESULT_TYPE_AUTO = "auto";
	public static final String RESULT_TYPE_TEXT = "text";
	public static final String RESULT_TYPE_DATE = "date";
	public static final String RESULT_TYPE_NUMBER = "number";
	public static final String RESULT_TYPE_CURRENCY = "currency";
	
	/**
	 * Operator names, passed as text to ExpressionFactory.makeOperator, which BinaryExpression
	 * uses to build its Operator.
	 */
	public static final String OPERATOR_EQUALS = "equals";
	public static final String OPERATOR_NOT_EQUALS = "not_equals";
	public static final String OPERATOR_LESS = "less";
	public static final String OPERATOR_GREATER = "greater";
	public static final String OPERATOR_PLUS = "plus";
	public static final String OPERATOR_MINUS = "minus";
	public static final String OPERATOR_MULTIPLY = "multiply";
	public static final String OPERATOR_DIVIDE = "divide";
	public static final String OPERATOR_SELECT = "select";
	public static final String OPERATOR_BRANCH = "branch";
	public static final String OPERATOR_UNARY_MINUS = "unary_minus";
	public static final String OPERATOR_UNARY_PLUS = "unary_plus";
	public static final String OPERATOR_UNARY_NOT = "unary_not";
	public static final String OPERATOR_AND = "and";
	public static final String OPERATOR_OR = "or";
	
}
