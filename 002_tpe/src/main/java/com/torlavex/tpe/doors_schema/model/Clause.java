package com.torlavex.tpe.doors_schema.model;

/**
 * One clause of an elevation annotation: the attribute it tests and the value it expects.
 */
public class Clause
{
	private String attribute;
	private String value;

	public Clause(String attribute, String value)
	{
		this.attribute = attribute;
		this.value = value;
	}

	public String getAttribute()
	{
		return attribute;
	}

	public String getValue()
	{
		return value;
	}
}
