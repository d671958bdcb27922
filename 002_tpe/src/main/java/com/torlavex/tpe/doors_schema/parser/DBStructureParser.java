/*
 * Streams a database structure XML file into a DOORSDatabase tree. The database element names the
 * root. Folder and project elements both become DOORSFolder nodes that differ only in type, and
 * module elements become DOORSModule leaves. A stack of open folders tracks nesting: each folder
 * or project start pushes and its end pops, and every new node is attached to the stack top, or to
 * the root when the stack is empty. The constructor opens the file and reader; parse must run once
 * before getDatabaseStructure returns a filled tree.
 */
package com.torlavex.tpe.doors_schema.parser;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.doors_schema.model.DOORSFolder;
import com.torlavex.tpe.doors_schema.model.DOORSModule;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DBStructureParser 
{
	/**
	 * Root of the result; created empty in the constructor and filled only by parse.
	 */
	private DOORSDatabase database;
	/**
	 * Folders and projects whose end tag has not yet been read, innermost on top; empty means the
	 * current element sits directly under the database.
	 */
	private Stack<DOORSFolder> stack;
    private XMLInputFactory factory = null;
    private XMLStreamReader reader = null;
    private FileInputStream inputStream = null;

	public DBStructureParser(String filePath) throws DoorsSchemaException
	{
		this.database = new DOORSDatabase();
		this.stack = new Stack<DOORSFolder>();
		this.factory = XMLInputFactory.newInstance();
		// External entities are turned off so the reader does not load content referenced from a
		// DOCTYPE.
		this.factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		
		try
		{
			this.inputStream = new FileInputStream(filePath); 
			this.reader = factory.createXMLStreamReader(inputStream);
		}
		catch(FileNotFoundException e)
		{
			throw new DoorsSchemaException(e);
		}
		catch(XMLStreamException e)
		{
			// parse will not run, so the stream it would close is closed here.
			try
			{
				this.inputStream.close();
			}
			catch(IOException closeException)
			{
				// the reader failure below is the one reported
			}
			throw new DoorsSchemaException(e);
		}
	}
	
	public void parse() throws DoorsSchemaException
	{
		int xmlEvent ;
		
		try
		{
		    while(this.reader.hasNext())
		    {
                xmlEvent = this.reader.next();
                
                if(xmlEvent == XMLStreamConstants.START_ELEMENT)
                {
                    // Copies name and id onto the root; if the file held several database
                    // elements, the last values read would win.
                    if(this.reader.getLocalName().equals("database"))
                    {
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            if(attributeName.equals("name"))
                            {
                                this.database.setName(attributeValue);
                            }
                            
                            if(attributeName.equals("id"))
                            {
                                this.database.setId(attributeValue);
                            }
                        }
                    }
                    
                    // Modules are never pushed, so a module end tag leaves the stack alone, and
                    // elements inside a module attach to its enclosing folder rather than to the
                    // module.
                    if(this.reader.getLocalName().equals("module"))
                    {
                        DOORSModule module = new DOORSModule();
                        
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            if(attributeName.equals("name"))
                            {
                                module.setName(attributeValue);
                            }
                            
                            if(attributeName.equals("id"))
                            {
                                module.setId(attributeValue);
                            }      
                        }
                        
                        // A module's parent is the innermost open folder or project, else the
                        // database. Example: for database > folder A > project P > module M, then
                        // module N after A closes, M goes into P's modules and N into the
                        // database's modules.
                        if(!this.stack.isEmpty())
                        {
                            this.stack.peek().addModule(module);
                        }
                        else
                        {							
                            this.database.addModule(module);
                        }
                    }
                    
                    if(this.reader.getLocalName().equals("folder"))
                    {
                        DOORSFolder folder = new DOORSFolder();
                        // Type is set before the attribute loop, which never reads a type
                        // attribute, so it stays folder whatever the element carries.
                        folder.setType("folder");
                        
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            if(attributeName.equals("name"))
                            {
                                folder.setName(attributeValue);
                            }
                            
                            if(attributeName.equals("id"))
                            {
                                folder.setId(attributeValue);
                            }
                        }
                        
                        // Attach to the parent first, then push, so the folder becomes the parent
                        // of its own children but not of itself.
                        if(this.stack.isEmpty())
                        {
                            this.database.addFolder(folder);
                        }
                        else
                        {							
                            this.stack.peek().addFolder(folder);
                        }
                        
                        this.stack.push(folder);
                    }
                    
                    if(this.reader.getLocalName().equals("project"))
                    {
                        DOORSFolder folder = new DOORSFolder();
                        // Same handling as folder, differing only in this type value; projects and
                        // folders share one folders list in the tree.
                        folder.setType("project");
                        
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            if(attributeName.equals("name"))
                            {
                                folder.setName(attributeValue);
                            }
                            
                            if(attributeName.equals("id"))
                            {
                                folder.setId(attributeValue);
                            }
                        }
                        
                        if(this.stack.isEmpty())
                        {
                            this.database.addFolder(folder);
                        }
                        else
                        {							
                            this.stack.peek().addFolder(folder);
                        }
                        
                        // Pushed like a folder, so modules and folders inside the project attach
                        // to it.
                        this.stack.push(folder);	
                    }
                    
                }
                
                if(xmlEvent == XMLStreamConstants.END_ELEMENT)
                {
                    // Only folder and project ends pop, matching the only two pushes. Example:
                    // after the project end in the example above the stack holds just A, and after
                    // the folder end it is empty. The isEmpty check keeps pop from throwing
                    // EmptyStackException.
                    if(this.reader.getLocalName().equals("project") || this.reader.getLocalName().equals("folder"))
                    {
                        if(!this.stack.isEmpty())
                        {
                            this.stack.pop();
                        }
                    }
                }
		    }
		}
		catch(XMLStreamException e)
		{
			throw new DoorsSchemaException(e);
		}
		finally
		{
			// Closed here, because the caller deletes the folder of the file next.
			try
			{
				this.reader.close();
				this.inputStream.close();
			}
			catch(Exception e)
			{
				// the file was read; a failed close changes nothing
			}
		}
	}

	/**
	 * Returns the root, which has no children until parse has run.
	 */
	public DOORSDatabase getDatabaseStructure()
	{
		return this.database;
	}
	
}
