package com.torlavex.tpe.doors_schema.model;

/**
 * Base of every DOORS schema item: a name and a DOORS id, both as read from the DXL output.
 */
public class DOORSElement
{
	private String name;
	private String id;

	public DOORSElement()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
