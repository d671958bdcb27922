/*
 * Kinds that makeExpression(ExpressionType) builds, each mapping to one expression class.
 */
package com.torlavex.tpe.common.data.expression;

public enum ExpressionType {
	constant,
	data,
	variable,
	script,
	styled_text
}
