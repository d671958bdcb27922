/*
 * Project node that adds no fields or behaviour to DOORSElement.
 */
package com.torlavex.tpe.doors_schema.model;

public class DOORSProject extends DOORSElement 
{
	public DOORSProject()
	{
		super();
	}
}
