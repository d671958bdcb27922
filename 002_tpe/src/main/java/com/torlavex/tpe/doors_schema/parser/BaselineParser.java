/*
 * Streams an XML file into a list of DOORSBaseline, one per baseline element at any depth, named
 * from that element's name attribute. parse puts a made-up entry named Current at the front before
 * reading. When done it closes the reader and file, so it runs once per instance. The constructor
 * opens the file and reader, and getBaselines gives the filled list.
 */
package com.torlavex.tpe.doors_schema.parser;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSBaseline;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class BaselineParser 
{
	private List<DOORSBaseline> baselines;
    private XMLInputFactory factory = null;
    private XMLStreamReader reader = null;
    private FileInputStream inputStream = null;

	public BaselineParser(String filePath) throws DoorsSchemaException
	{
		this.baselines = new ArrayList<DOORSBaseline>();
		this.factory = XMLInputFactory.newInstance();
		// Turns off external entities so the reader does not load content referenced from a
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
			// parse will not run after this failure, so the opened stream is closed here.
			try
			{
				this.inputStream.close();
			}
			catch(Exception closeFailure)
			{
				// the reader failure is the one reported
			}
			throw new DoorsSchemaException(e);
		}
	}
	
	public void parse() throws DoorsSchemaException
	{
		int xmlEvent ;

		// Added before the loop, so index 0 is always Current: a file with two baseline elements
		// gives three entries, and a file with none gives one.
		DOORSBaseline currentBaseline = new DOORSBaseline();
		currentBaseline.setName("Current");		
		this.baselines.add(currentBaseline);
		
		try
		{
		    while(this.reader.hasNext())
		    {
                xmlEvent = this.reader.next();
                
                if(xmlEvent == XMLStreamConstants.START_ELEMENT)
                {
                	if(this.reader.getLocalName().equals("baseline"))
                	{
                		DOORSBaseline baseline = new DOORSBaseline();
                		
                        for(int i = 0; i < this.reader.getAttributeCount(); i++)
                        {
                            String attributeName  = this.reader.getAttributeName(i).getLocalPart();
                            String attributeValue = this.reader.getAttributeValue(i);
                            
                            // Only name is read; a baseline element without it is still added,
                            // unnamed.
                            if(attributeName.equals("name"))
                            {
                            	baseline.setName(attributeValue);
                            }
                        }
                        
                        this.baselines.add(baseline);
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
	 * Returns the parser's own list, not a copy.
	 */
	public List<DOORSBaseline> getBaselines()
	{
		return this.baselines;
	}
}
