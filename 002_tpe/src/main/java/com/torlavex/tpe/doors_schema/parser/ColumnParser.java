/*
 * Streams an XML file and collects one DOORSColumn for each column element, at any depth, named
 * from its name attribute. The constructor opens the file and StAX reader. parse reads to the end
 * and closes both, so it runs once per instance. getColumns returns the list, which is empty until
 * parse has run and also empty if the file has no column elements.
 */
package com.torlavex.tpe.doors_schema.parser;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSColumn;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ColumnParser 
{
	private List<DOORSColumn> columns;
    private XMLInputFactory factory = null;
    private XMLStreamReader reader = null;
    private FileInputStream inputStream = null;

	public ColumnParser(String filePath) throws DoorsSchemaException
	{
		this.columns = new ArrayList<DOORSColumn>();
		this.factory = XMLInputFactory.newInstance();
		// External entities are switched off so no content referenced from a DOCTYPE is loaded.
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
			// Only the stream is open at this point and parse will not run, so it is closed before
			// rethrowing.
			try
			{
				this.inputStream.close();
			}
			catch(Exception closeException)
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
                	// Matched by local name only, so a namespace prefix does not stop a match.
                	if(this.reader.getLocalName().equals("column"))
                	{
                		DOORSColumn column = new DOORSColumn();
                		
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            // Other XML attributes are skipped; a column without name is added
                            // unnamed.
                            if(attributeName.equals("name"))
                            {
                            	column.setName(attributeValue);
                            }
                        }
                        
                        this.columns.add(column);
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
	 * The parser's own list, in document order.
	 */
	public List<DOORSColumn> getColumns()
	{
		return this.columns;
	}
}
