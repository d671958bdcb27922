/*
 * Node for a folder or a project, told apart only by type, holding child modules and folders in
 * the order added. DBStructureParser sets type right after construction; the getters return the
 * live lists, not copies.
 */
package com.torlavex.tpe.doors_schema.model;

import java.util.ArrayList;
import java.util.List;

public class DOORSFolder extends DOORSElement 
{
	private String type; // "folder" or "project"
	private List<DOORSModule> modules;
	private List<DOORSFolder> folders;
	
	public DOORSFolder()
	{
		super();
		this.type = null;
		this.modules = new ArrayList<DOORSModule>();
		this.folders = new ArrayList<DOORSFolder>();
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void addModule(DOORSModule module)
	{
		modules.add(module);
	}
	
	public List<DOORSModule> getModules()
	{
		return modules;
	}
	
	public void addFolder(DOORSFolder folder)
	{
		folders.add(folder);
	}
	
	public List<DOORSFolder> getFolders()
	{
		return folders;
	}
}
