/*
 * Streams an XML document specification file with StAX into a CustomDocDetails. The constructor
 * opens the file and the reader, parse walks every event once, and getDetails returns the result
 * afterwards, so the calls must come in that order. Start tags fill the details object created at
 * the doc_spec element. Template elements stay on a stack between their start and end tags, so a
 * data_source element attaches to the innermost open template. parse closes both streams when it
 * finishes or fails.
 */
package com.torlavex.tpe.doors.parser;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.doors.model.Action;
import com.torlavex.tpe.doors.model.CustomDocDetails;
import com.torlavex.tpe.doors.model.DocOutput;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class CustomDocParser {
	private final static String IGNORE_ERRORS_TAG = "ignore_errors";
	private final static String CONVERT_OLE_TAG = "convert_ole";
	private final static String SHOW_LAUNCHER_TAG = "show_launcher";
	
	private final static String ATTR_BASELINE_VERSION = "baseline_version";
	private final static String ATTR_VIEW_NAME = "view_name";
	private final static String ATTR_MODULE_ID = "module_id";
	private final static String ATTR_NAME = "name";
	private final static String DATA_SOURCE_TAG = "data_source";
	
	private final static String ATTR_PATH = "path";
	private final static String TEMPLATE_TAG = "template";
	
	private final static String ATTR_VALUE = "value";
	private final static String URI_TAG = "uri";
	private final static String ATTR_LOCATION = "location";
	private final static String ACTION_TAG = "action";
	private final static String ATTR_TYPE = "type";
	private final static String ATTR_STYLESHEET = "stylesheet";
	private final static String OUTPUT_TAG = "output";
	private final static String DOC_SPEC_TAG = "doc_spec";
	private final static String ATTR_IGNORED = "ignored";
	private XMLInputFactory factory = null;
	private XMLStreamReader reader = null;
	private FileInputStream inputStream = null;
	/**
	 * Null until a doc_spec start tag is seen; a later doc_spec tag replaces it with a fresh
	 * object and drops what was gathered before.
	 */
	private CustomDocDetails docSpecDetails = null;

	/**
	 * Open templates, innermost on top; a template moves to the details only when its end tag is
	 * read.
	 */
	private Stack<AltairTemplate> tmplStack = new Stack<AltairTemplate>();

	public CustomDocParser (String filePath) throws TRSException {
		factory = XMLInputFactory.newInstance();
		// Set before any reader is created, so readers built from this factory do not resolve
		// external entities.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try{
			inputStream = new FileInputStream(filePath);
			reader = factory.createXMLStreamReader(inputStream);
		}catch (FileNotFoundException fnfe){
			throw new TRSException(fnfe);
		}catch (XMLStreamException xse) {
			// The file stream is already open at this point, so it is closed before the failure is
			// reported.
			closeStreams();
			throw new TRSException(xse);
		}
		
	}
	
	/**
	 * Reads the whole document in one pass. The finally block closes the streams, so the same
	 * instance cannot read the file a second time.
	 */
	public void parse () throws TRSException {
		try{
			while (reader.hasNext())
			{
				int event = reader.next();
				if (event == XMLStreamConstants.START_ELEMENT)
				{
					// Names are compared by local part only, so a namespace prefix makes no
					// difference; tags that match none of the names below are passed over.
					if ( reader.getLocalName().equals(DOC_SPEC_TAG) )
					{
						docSpecDetails = new CustomDocDetails();
					}
					if (reader.getLocalName().equals(OUTPUT_TAG))
					{
						DocOutput output = new DocOutput();
						// Attributes may come in any order and unknown ones are ignored. For
						// example, <output type="pdf" path="out"/> gives type pdf, path out and no
						// stylesheet.
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String name = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (name.equals(ATTR_TYPE))
							{
								output.setType(value);
							}
							if (name.equals(ATTR_PATH))
							{
								output.setPath(value);
							}
							if (name.equals(ATTR_STYLESHEET))
							{
								output.setStylesheet(value);
							}
						}
						docSpecDetails.addOutput(output);
						
					}
					if (reader.getLocalName().equals(ACTION_TAG))
					{
						Action action = new Action();
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String name = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (name.equals(ATTR_TYPE))
							{
								// The action's type attribute is stored as its name.
								action.setName(value);
							}
							if (name.equals(ATTR_LOCATION))
							{
								action.setLocation(value);
							}
						}
						docSpecDetails.addAction(action);
					}
					if (reader.getLocalName().equals(URI_TAG))
					{
						// Stays null when the element has no value attribute, and then clears any
						// URI set by an earlier uri element.
						String uri = null;
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String name = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (name.equals(ATTR_VALUE))
							{
								uri = value;
							}
						}
						docSpecDetails.setUri(uri);
					}
					if (reader.getLocalName().equals(TEMPLATE_TAG))
					{
						String tmplPath = null;
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String name = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (name.equals(ATTR_PATH))
							{
								tmplPath = value;
							}
						}
						// The template is only pushed here; it reaches the details at its end tag,
						// after its data sources have been added.
						AltairTemplate template = new AltairTemplate(tmplPath);
						tmplStack.push(template);
					}
					if (reader.getLocalName().equals(DATA_SOURCE_TAG))
					{
						AltairDataSource dataSource = new AltairDataSource();
						String name = null;
						String moduleID = null;
						String view = null;
						String baseline = null;
						String ignored = null;
						String type = null;
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String attName = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (attName.equals(ATTR_NAME))
							{
								name = value;
								Property prop = PropertyUtils.makeProperty(ATTR_NAME, "", name);
								dataSource.addProperty(prop);
							}
							if (attName.equals(ATTR_MODULE_ID))
							{
								moduleID = value;
								Property prop = PropertyUtils.makeProperty(ATTR_MODULE_ID, "", moduleID);
								dataSource.addProperty(prop);
							}
							if (attName.equals(ATTR_VIEW_NAME))
							{
								view = value;
								// view_name and baseline_version are stored under the keys view
								// and baseline rather than under their attribute names.
								Property prop = PropertyUtils.makeProperty("view", "", view);
								dataSource.addProperty(prop);
							}
							if (attName.equals(ATTR_BASELINE_VERSION))
							{
								baseline = value;
								Property prop = PropertyUtils.makeProperty("baseline", "", baseline);
								dataSource.addProperty(prop);
							}
							if (attName.equals(ATTR_IGNORED))
							{
								ignored = value;
								Property prop = PropertyUtils.makeProperty("ignored", "", ignored);
								dataSource.addProperty(prop);
							}
							if (attName.equals(ATTR_TYPE))
							{
								type = value;
								Property prop = PropertyUtils.makeProperty("type", "", type);
								dataSource.addProperty(prop);
							}
						}
						// A data_source outside any open template is built and then discarded.
						if (! tmplStack.isEmpty())
						{
							tmplStack.peek().addDataSource(dataSource);
						}
					}
					if (reader.getLocalName().equals(IGNORE_ERRORS_TAG) )
					{
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String name = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (name.equals("value"))
							{
								// Boolean(String) is true only for "true" in any letter case, so
								// value="yes" sets the flag false; without a value attribute the
								// flag keeps its default. The same holds for the two flags below.
								docSpecDetails.setIgnore_errors( (new Boolean (value)).booleanValue()  );
							}
						}
					}
					if (reader.getLocalName().equals(CONVERT_OLE_TAG) )
					{
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String name = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (name.equals("value"))
							{
								docSpecDetails.setConvert_ole((new Boolean (value)).booleanValue()  );
							}
						}
					}
					if (reader.getLocalName().equals(SHOW_LAUNCHER_TAG) )
					{
						for(int i=0; i < reader.getAttributeCount(); ++i)
						{
							String name = reader.getAttributeName(i).getLocalPart();
							String value = reader.getAttributeValue(i);
							if (name.equals("value"))
							{
								docSpecDetails.setShow_launcher((new Boolean (value)).booleanValue()  );
							}
						}
					}
				}
				if (event == XMLStreamConstants.END_ELEMENT)
				{
					// The isEmpty check keeps an unmatched end tag from throwing
					// EmptyStackException. Nested templates reach the list inner one first:
					// <template A><template B/></template> adds B, then A.
					if ( reader.getLocalName().equals(TEMPLATE_TAG) &&
							! tmplStack.isEmpty() )
					{	
						this.docSpecDetails.addTemplate(tmplStack.pop());
					}
				}
			}
		}
		catch (XMLStreamException xse){
			throw new TRSException (xse);
		}
		finally {
			closeStreams();
		}
	}

	/**
	 * Failures while closing are swallowed, so they neither replace an exception already thrown by
	 * parse nor stop the second close.
	 */
	private void closeStreams()
	{
		try {
			if (reader != null) reader.close();
		} catch (XMLStreamException e) {
		}
		try {
			if (inputStream != null) inputStream.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Null if parse has not run or if the file had no doc_spec element.
	 */
	public CustomDocDetails getDetails()
	{
		return this.docSpecDetails;
	}
}
