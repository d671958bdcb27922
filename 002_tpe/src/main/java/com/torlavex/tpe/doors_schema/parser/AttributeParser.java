/*
 * Streams an XML file and collects one DOORSAttribute for each element named attribute, at any
 * depth, copying its name and type XML attributes. The constructor opens the file and the StAX
 * reader. parse then reads to the end of the document and closes both, so it can run only once per
 * instance. getAttributes gives the list parse filled, which is empty before parse.
 */
package com.torlavex.tpe.doors_schema.parser;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSAttribute;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class AttributeParser 
{
	/**
	 * Filled only by parse, in document order.
	 */
	private List<DOORSAttribute> attributes;
    private XMLInputFactory factory = null;
    private XMLStreamReader reader = null;
    private FileInputStream inputStream = null;

	public AttributeParser(String filePath) throws DoorsSchemaException
	{
		this.attributes = new ArrayList<DOORSAttribute>();
		this.factory = XMLInputFactory.newInstance();
		// External entities are switched off so the reader does not pull in content referenced
		// from a DOCTYPE.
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
			// The stream opened but the reader did not, and parse will never run to close it, so
			// it is closed here before rethrowing.
			try
			{
				this.inputStream.close();
			}
			catch(Exception closeError)
			{
				// the reader failed; a failed close changes nothing
			}
			throw new DoorsSchemaException(e);
		}
	}
	
	public void parse() throws DoorsSchemaException
	{
		int xmlEvent ;
		
		try
		{
		    // Reads every event up to the end of the document; malformed XML surfaces as
		    // XMLStreamException from next and is wrapped below.
		    while(this.reader.hasNext())
		    {
                xmlEvent = this.reader.next();
                
                if(xmlEvent == XMLStreamConstants.START_ELEMENT)
                {
                	if(this.reader.getLocalName().equals("attribute"))
                	{
                		DOORSAttribute attribute = new DOORSAttribute();
                		
                        // Other XML attributes are ignored; if name or type is absent its setter
                        // is simply not called, and the attribute is still added.
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            if(attributeName.equals("name"))
                            {
                            	attribute.setName(attributeValue);
                            }
                            
                            if(attributeName.equals("type"))
                            {
                            	attribute.setType(attributeValue);
                            }
                        }
                        
                        this.attributes.add(attribute);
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
	
	public List<DOORSAttribute> getAttributes()
	{
		return this.attributes;
	}
}
