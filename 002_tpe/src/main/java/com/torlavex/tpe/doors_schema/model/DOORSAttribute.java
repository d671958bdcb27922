package com.torlavex.tpe.doors_schema.model;

/**
 * A module or object attribute; AttributeParser sets its name and DOORS type.
 */
public class DOORSAttribute extends DOORSElement
{
	private String type;

	public DOORSAttribute()
	{
		super();
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
