/*
 * Holds the tag that Value.visit compares to decide that its content is an IExpression.
 */
package com.torlavex.tpe.common.data;

public final class ValueKnownTypes {
	
	public static final String EXPRESSION = "expression";

}
