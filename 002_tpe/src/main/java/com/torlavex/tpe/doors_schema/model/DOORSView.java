/*
 * View node with no fields of its own; ViewParser sets its name.
 */
package com.torlavex.tpe.doors_schema.model;

public class DOORSView extends DOORSElement 
{
	public DOORSView()
	{
		super();
	}
}
