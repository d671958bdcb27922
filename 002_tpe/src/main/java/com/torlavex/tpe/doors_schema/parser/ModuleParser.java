/*
 * Streams an XML file to read one module's id and name from a module element. The constructor
 * opens the file and StAX reader, parse reads to the end and closes both, and getModule returns
 * what parse found. Unlike the list-building parsers, it keeps a single result rather than
 * collecting every module in the file.
 */
package com.torlavex.tpe.doors_schema.parser;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSModule;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ModuleParser 
{
    private XMLInputFactory factory = null;
    private XMLStreamReader reader = null;
    private FileInputStream inputStream = null;
    /**
     * Stays null until parse meets a module element; a file with none leaves getModule returning
     * null.
     */
    private DOORSModule module = null;

	public ModuleParser(String filePath) throws DoorsSchemaException
	{
		this.factory = XMLInputFactory.newInstance();
		// External entities are turned off so nothing referenced from a DOCTYPE is loaded.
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
			// parse will not run after this, so the open stream is closed here.
			try
			{
				this.inputStream.close();
			}
			catch(IOException closeError)
			{
				// the reader could not be created; a failed close changes nothing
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
                	if(this.reader.getLocalName().equals("module"))
                	{
                        // A new module replaces any earlier one, so with two module elements only
                        // the second is returned; its fields come only from its own attributes.
                        this.module = new DOORSModule();
                		
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            // A missing id or name just leaves that setter uncalled.
                            if(attributeName.equals("id"))
                            {
                            	this.module.setId(attributeValue);
                            }
                            
                            if(attributeName.equals("name"))
                            {
                            	this.module.setName(attributeValue);
                            }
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
	
	public DOORSModule getModule()
	{
		return this.module;
	}
}
