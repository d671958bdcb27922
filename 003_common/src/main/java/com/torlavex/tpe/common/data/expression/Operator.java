/*
 * Operator tags that ExpressionFactory maps to and from their lowercase names.
 */
package com.torlavex.tpe.common.data.expression;

public enum Operator {
	equals,
	not_equals,
	less,
	greater,
	plus,
	minus,
	multiply,
	divide,
	select,
	branch,
	unary_minus,
	unary_plus,
	unary_not,
	and,
	or
}
