/*
 * Streams an XML file into a list of DOORSView, one per view element at any depth, named from its
 * name attribute. parse first puts a made-up entry named Standard view at the front. It then reads
 * to the end and closes the reader and file, so it runs once per instance. getViews returns the
 * list that parse filled.
 */
package com.torlavex.tpe.doors_schema.parser;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ViewParser 
{
	private List<DOORSView> views;
    private XMLInputFactory factory = null;
    private XMLStreamReader reader = null;
    private FileInputStream inputStream = null;

	public ViewParser(String filePath) throws DoorsSchemaException
	{
		this.views = new ArrayList<DOORSView>();
		this.factory = XMLInputFactory.newInstance();
		// External entities are turned off so the reader loads nothing referenced from a DOCTYPE.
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
			// The stream is open but parse will never run to close it, so it is closed here.
			try
			{
				this.inputStream.close();
			}
			catch(Exception closeError)
			{
				// the reader could not be created; a failed close changes nothing
			}
			throw new DoorsSchemaException(e);
		}
	}
	
	public void parse() throws DoorsSchemaException
	{
		int xmlEvent ;
		
		// Added before reading, so index 0 is always Standard view: a file with three view
		// elements gives four entries, and one with none gives one.
		DOORSView stView = new DOORSView();
		stView.setName("Standard view");
		this.views.add(stView);
		
		try
		{
		    while(this.reader.hasNext())
		    {
                xmlEvent = this.reader.next();
                
                if(xmlEvent == XMLStreamConstants.START_ELEMENT)
                {
                	if(this.reader.getLocalName().equals("view"))
                	{
                		DOORSView view = new DOORSView();
                		
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            // Only name is read; a view element without it is still added,
                            // unnamed.
                            if(attributeName.equals("name"))
                            {
                            	view.setName(attributeValue);
                            }
                        }
                        
                        this.views.add(view);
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
	 * The parser's own list, not a copy; empty before parse.
	 */
	public List<DOORSView> getViews()
	{
		return this.views;
	}
}
