/*
 * Root of the parsed structure. It holds the folders and modules that DBStructureParser finds
 * outside any folder or project, in the order they were added. The getters return the live lists,
 * not copies.
 */
package com.torlavex.tpe.doors_schema.model;

import java.util.ArrayList;
import java.util.List;

public class DOORSDatabase extends DOORSElement 
{
	private List<DOORSFolder> dsFolders;
	private List<DOORSModule> modules;
	
	public DOORSDatabase()
	{
		super();
		dsFolders = new ArrayList<DOORSFolder>();
		modules = new ArrayList<DOORSModule>();
	}
	
	public void addFolder(DOORSFolder folder)
	{
		dsFolders.add(folder);
	}
	
	public List<DOORSFolder> getFolders()
	{
		return dsFolders;
	}
	
	public void addModule(DOORSModule module)
	{
		modules.add(module);
	}
	
	public List<DOORSModule> getModules()
	{
		return modules;
	}
}
