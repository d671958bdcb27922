/*
 * Column node with no fields of its own; ColumnParser sets its name.
 */
package com.torlavex.tpe.doors_schema.model;

public class DOORSColumn extends DOORSElement 
{
	public DOORSColumn()
	{
		super();
	}
}
