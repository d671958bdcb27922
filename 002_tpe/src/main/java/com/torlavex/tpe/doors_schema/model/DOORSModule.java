/*
 * Module node with no fields of its own; parsers set its id and name.
 */
package com.torlavex.tpe.doors_schema.model;

public class DOORSModule extends DOORSElement 
{
	public DOORSModule()
	{
		super();
	}
}
