/*
 * Turns a report or configuration XML file into a tree of Feature objects, whose properties can
 * carry IExpression trees. initDriver runs first: it opens a StAX reader on the file and validates
 * the file against a bundled schema, which also fixes the root tag. parseFeatureFile then walks
 * the events and hands each feature element to processFeature, which recurses into nested features
 * and passes property elements to processProperty; expression elements go to processExpression and
 * its helpers. All of these share one reader, and each consumes events up to its own closing tag,
 * so the caller resumes right after that element.
 */
package com.torlavex.tpe.common.config.impl;

import static javax.xml.stream.XMLStreamConstants.CDATA;
import static javax.xml.stream.XMLStreamConstants.CHARACTERS;
import static javax.xml.stream.XMLStreamConstants.COMMENT;
import static javax.xml.stream.XMLStreamConstants.DTD;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.NAMESPACE;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import com.torlavex.tpe.common.config.TRSConfigConstants;
import com.torlavex.tpe.common.config.TRSConfigConstants.schemaType;
import com.torlavex.tpe.common.config.XMLValidator;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpressionPart;
import com.torlavex.tpe.common.utils.CryptoUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

public class ReportParser {

	private XMLInputFactory factory = null;
	/**
	 * Shared cursor that every process method advances; its position is how they hand work to one
	 * another.
	 */
	private XMLStreamReader reader = null;
	private InputStream inputStream = null;
	/**
	 * Root tag for parseFeatureFile, set by validate during initDriver; it stays null until then.
	 */
	private String parentTag = null;

	/**
	 * Can be called repeatedly, since the field is nulled after the first call. A failure to close
	 * is only logged at debug level, never thrown.
	 */
	private void closeInput() {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			Logger.getLogger(getClass()).debug("Could not close input", e);
		}
		inputStream = null;
	}

	/**
	 * Perform validation and pre-processing before parsing report or configuration XML Files 
	 * 
	 * @param uri The URI of the Report or Configuration XML File
	 * @param type Defines which type of XML file: Report or Configuration
	 * @throws TRSException if validation fails or there is no access to the file
	 */
	public void initDriver(URI uri, schemaType type) throws TRSException {
		factory = XMLInputFactory.newInstance();
		// With external entity support off, the reader does not resolve external entities while
		// streaming the document.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			
			URL url = uri.toURL();
			Logger.getLogger(getClass()).debug("Loading " + url.toString());
			// The reader is opened before validation runs. If validation then fails, the
			// underlying stream is closed.
			this.inputStream = url.openStream();
			// The reader only wraps the stream here. Validation below reads the file again through
			// XMLValidator's own stream, so the reader is still at the start when parseFeatureFile
			// runs.
			this.reader = factory.createXMLStreamReader(this.inputStream);
		} catch (FileNotFoundException e) {
			// openStream throws this before the field is assigned, so there is nothing to close;
			// the same holds for the URL and IO branches below.
			throw new TRSException(e);
		} catch (XMLStreamException e) {
			closeInput();
			throw new TRSException(e);
		} catch (MalformedURLException e) {
			throw new TRSException(e);
		} catch (IOException e) {
			throw new TRSException(e);
		}

		// Step 1 - validate report or configuration XML file
		try {
			// Runs after the reader exists so that a failed validation can close its stream before
			// the exception is passed on; on success the stream stays open for parseFeatureFile.
			validate(uri, type);
		} catch (TRSException e) {
			closeInput();
			throw e;
		}

	}

	/**
	 * Validate XMLFile
	 * 
	 * @param uri The URI of the Report or Configuration XML File
	 * @param type Defines which type of XML file: Report or Configuration
	 * @throws TRSException If something went wrong, e.g. the file could not be accessed or the validation failed
	 */
	private void validate(URI uri,  schemaType type) throws TRSException {
		InputStream schemaUri = null;
		XMLValidator validator = null;
		
		// type must be non-null; any value other than CONFIG selects the report schema and the
		// "Report" root tag.
		if (type.equals(schemaType.CONFIG)) {
			parentTag = TRSConfigConstants.FEATURE_TRS_CONFIG;
			schemaUri = this.getClass().getResourceAsStream(TRSConfigConstants.CONFIG_XSD);
		} else {
			schemaUri = this.getClass().getResourceAsStream(TRSConfigConstants.REPORT_XSD);
			parentTag = TRSConfigConstants.FEATURE_TRS_REPORT;
		}
		validator = new XMLValidator();

		validator.validate(uri, schemaUri);
	}
	
	/**
	 * called after validating the xml file.
	 * 
	 * @return Feature returns a feature which has all the main feature and their sub-features and properties from the xml-file
	 * @throws TRSException 
	 */
	public Feature parseFeatureFile() throws TRSException {
		// This method parses XML stream (from a XMLStreamReader) and calls a
		// method for processing each feature of the file
		Feature parentFeature = new Feature();
		// The root is a container tagged with the file kind; the file's top-level feature elements
		// become its children.
		parentFeature.setTag(this.parentTag);
		try {
			// Needs the reader created by initDriver. Only feature elements not inside another
			// feature reach this loop, because processFeature consumes everything up to its own
			// end tag.
			while (reader.hasNext()) {
				reader.next();

				switch (reader.getEventType()) {
				case CDATA:
					break;
				case CHARACTERS:
					break;
	
				case COMMENT:
					break;
				case DTD:
					break;
				case NAMESPACE:
					break;
				case START_ELEMENT:
					if (reader.getLocalName().equals(TRSConfigConstants.FEATURE)) {
						Feature currentFeature = new Feature();
						processFeature(reader, currentFeature);
						parentFeature.addFeature(currentFeature);
					}
					break;
				default:
					break;
	
				}
	
			}
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		} finally {
			// The stream is closed on every exit, so each initDriver call supports one parse.
			closeInput();
		}
		return parentFeature;
	}
	
	/**
	 * Processes the property xml tag
	 * 
	 * @param reader
	 * @param currentProperty
	 * @throws TRSException 
	 */
	public void processProperty(XMLStreamReader reader, Property currentProperty) throws TRSException {
		// Fill property attributes
		Value value = new Value();
		// Keeps a plain value in case the type attribute comes later in attribute order. Example:
		// with value="X" type="password", the loop first stores X as plain content, then sets the
		// type, and the check after the loop replaces the content with the decrypted X.
		String pendingValue = null;
		currentProperty.setValue(value);
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);
			if (attributeName.equals(TRSConfigConstants.PROPERTY_NAME)) {
				currentProperty.setName(attributeValue);
			} else if (attributeName.equals(TRSConfigConstants.PROPERTY_EDITABLE)) {
				// Any text other than exactly "true" sets the flag to false; the visible branch
				// below works the same way.
				if (attributeValue.equals(TRSConfigConstants.TRUE)) {
					currentProperty.setEditable(true);
				} else {
					currentProperty.setEditable(false);
				}
			} else if (attributeName.equals(TRSConfigConstants.PROPERTY_EDITABLE)) {
				if (attributeValue.equals(TRSConfigConstants.TRUE)) {
					currentProperty.setRequired(true);
				} else {
					currentProperty.setRequired(false);
				}
			} else if (attributeName.equals(TRSConfigConstants.PROPERTY_VISIBLE)) {
				if (attributeValue.equals(TRSConfigConstants.TRUE)) {
					currentProperty.setVisible(true);
				} else {
					currentProperty.setVisible(false);
				}
			} else if (attributeName.equals(TRSConfigConstants.PROPERTY_REQUIRED)) {
				currentProperty.setRequired(attributeValue.equals(TRSConfigConstants.TRUE));
			} else if (attributeName.equals(TRSConfigConstants.PROPERTY_TYPE)) {
				currentProperty.setType(attributeValue);
			} else if (attributeName.equals(TRSConfigConstants.PROPERTY_VALUE)) {
				// If "type" has not been seen yet, decryption is done after this loop.
				if (currentProperty.getType() != null && currentProperty.getType().equals("password")) {
					// password decryption
					String decoded = CryptoUtils.decryptPassword(attributeValue);
					value.setContent(decoded);
				} else {
					value.setContent(attributeValue);
					pendingValue = attributeValue;
				}
			}
			else {
				// Attributes not matched above become child values keyed by the attribute name.
				value.addValue(new Value(attributeName, attributeValue));
			}
		}
		if (pendingValue != null && currentProperty.getType() != null && currentProperty.getType().equals("password")) {
			value.setContent(CryptoUtils.decryptPassword(pendingValue));
		}

		// now read up to the end of the property, picking up an expression if present
		try {
			// Reads up to this property's end tag; text inside the element is ignored.
			while (reader.hasNext()) {

				reader.next();
				
				switch (reader.getEventType()) {
				case CDATA:
					break;
				case CHARACTERS:
					break;
				case COMMENT:
					break;
				case DTD:
					break;
				case END_ELEMENT:
					if (reader.getLocalName().equals(TRSConfigConstants.PROPERTY)) {
						return;
					}
					break;
				case NAMESPACE:
					break;
				case START_ELEMENT:
					if (reader.getLocalName().equals("expression")) {
						
						// The Value built from the attributes is replaced by one holding the
						// expression, and the type becomes "expression".
						IExpression propertyExpression = processExpression(reader);
						
						currentProperty.setValue(new Value("expression", propertyExpression));
						currentProperty.setType("expression");
					} else if (reader.getLocalName().equals(TRSConfigConstants.PROPERTY)) {
						return;
					}
					break;
				default:
					break;
				}
			}
			
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		}
		
	}

	/**
	 * Processes the feature tag in xml file
	 * 
	 * @param reader
	 * @param currentFeature
	 * @throws TRSException 
	 */
	public void processFeature(XMLStreamReader reader, Feature currentFeature) throws TRSException{
		// Fill feature attributes
		
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			// Only tag and type are read; other feature attributes are dropped.
			String attributeName = reader.getAttributeName(i).getLocalPart();
			String attributeValue = reader.getAttributeValue(i);
			if (attributeName.equals(TRSConfigConstants.TAG)) {
				currentFeature.setTag(attributeValue);
			} else if (attributeName.equals(TRSConfigConstants.PROPERTY_TYPE)) {
				currentFeature.setType(attributeValue);
			}
		}
		try {
			
			while (reader.hasNext()) {
				
				reader.next();
	
				switch (reader.getEventType()) {
				case CDATA:
					break;
				case CHARACTERS:
	
					break;
				case COMMENT:
					break;
				case DTD:
					break;
				case END_ELEMENT:
					
					// Nested features consume their own end tags in the recursive call, so the
					// feature end tag seen here is this feature's.
					if (reader.getLocalName().equals(TRSConfigConstants.FEATURE)) {
						return;
					}
					break;
				case NAMESPACE:
					break;
				case START_ELEMENT:
					
					if (reader.getLocalName().equals(TRSConfigConstants.FEATURE)) {
						Feature insideFeature = new Feature();
						processFeature(reader, insideFeature);
						currentFeature.addFeature(insideFeature);
						
					} else if (reader.getLocalName().equals(TRSConfigConstants.PROPERTY)) {
						Property insideProperty = new Property();
						processProperty(reader, insideProperty);
						currentFeature.addProperty(insideProperty);
					}
					break;
				default:
					break;
	
				}
				
			}
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		}
		
	}
	
	
	// reads simultaneously expression tag part from xml stream and builds IExpression tree recursively
	
	/**
	 * get and return the tag of an expression for instance : (SCRIPT, VALUE...) 
	 * 
	 * @param reader
	 */
	public String getExpressionTag(XMLStreamReader reader) {
		String tag = null;
		
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			if (reader.getAttributeName(i).getLocalPart().equals("tag")) {
				tag = reader.getAttributeValue(i);
				break;
			}
		}
		
		return tag;
	}
	
	/**
	 * processes expression tag in xml stream and builds whole IExpression recursively 
	 * 
	 * @param reader
	 * @return IExpression
	 * @throws TRSException 
	 */
	public IExpression processExpression(XMLStreamReader reader) throws TRSException{
		String type = null;
		String context = null;
		String resultType = null;
		IExpression expression = null;
		List<Property> properties = new ArrayList<Property>();
		
		// type, context and result configure the expression; any other attribute becomes a named
		// property carrying its raw value.
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			if (reader.getAttributeName(i).getLocalPart().equals("type")) {
				type = reader.getAttributeValue(i);
			} else if(reader.getAttributeName(i).getLocalPart().equals("context")) {
				context = reader.getAttributeValue(i);
			} else if(reader.getAttributeName(i).getLocalPart().equals("result")) {
				resultType = reader.getAttributeValue(i);
			} else {
				properties.add(PropertyUtils.makeProperty(reader.getAttributeName(i).getLocalPart(),
						"", reader.getAttributeValue(i)));
			}
		}
		expression = ExpressionFactory.makeExpression( type , resultType );
		// context is set even when its attribute is missing, in which case the component is null.
		expression.setComponent("context", context);
		
		for( Property property : properties ){
			expression.setProperty(property.getName(), property.getValue().getRawValue());
		}
		
		String content = null;
		
		try {
			while (reader.hasNext()) {
				
				reader.next();
	
				switch (reader.getEventType()) {
				case CHARACTERS:
					// SCRIPT
					if(content == null){
						content = "";
					}
					content += reader.getText();
					break;
					
				
				case END_ELEMENT:
					
					if (reader.getLocalName().equals("expression")) {
						if(content != null){
							expression.setComponent("content", content);
						}
						return expression;
					}
					break;
					
				case START_ELEMENT:
					// EXPRESSION
					if (reader.getLocalName().equals("expression")) {
						// The tag must be read now, before the recursive call moves the reader
						// past this start element; it names the component the nested expression is
						// stored under.
						String insideTag = getExpressionTag(reader);
						IExpression insideExpression = processExpression(reader);
						expression.setComponent(insideTag, insideExpression);
					// OPERATOR
					} else if (reader.getLocalName().equals("operator")) {
						String operatorContent = processOperator(reader);
						expression.setComponent("operator", operatorContent);
					// CODE
					} else if(reader.getLocalName().equals("code")) {
						String expressionCode = processExpressionCode(reader);
						expression.setComponent("code", expressionCode);
					}
					else if(reader.getLocalName().equals("expression_variables")) {
						List<ScriptExpressionPart> varList = processExpressionVariables(reader);
						for(ScriptExpressionPart var : varList) {
							expression.setComponent("expression_variable", var);
						}
					}
						
					break;
	
				default:
					break;
	
				}
			}
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		}
		return expression;
	}
	

	private List<ScriptExpressionPart> processExpressionVariables(
			XMLStreamReader reader) throws TRSException {
		// Collects each expression_variable child, in the order read, until the closing
		// expression_variables tag.
		List<ScriptExpressionPart> result = new ArrayList< ScriptExpressionPart >();
		
		try {
			
			// iterate over elements
			while (reader.hasNext()) {
				
				reader.next();
				
				switch (reader.getEventType()) {
				case END_ELEMENT:
					if ( reader.getLocalName().equals("expression_variables") ) {
						return result;
					}
					break;
				case START_ELEMENT:
					if ( reader.getLocalName().equals("expression_variable") ) {
						ScriptExpressionPart expVar = processExpressionVariable( reader );
						result.add(expVar);
					}
					break;
					
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		}
		
		return result;
	}

	private ScriptExpressionPart processExpressionVariable(
			XMLStreamReader reader) throws TRSException {
		ScriptExpressionPart result = new ScriptExpressionPart();
		String content = null;
		
		// Only type, context and alias are copied; other attributes are ignored.
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			if ( reader.getAttributeName(i).getLocalPart().equals( "type" ) ) {
				result.setType( reader.getAttributeValue(i) );
			} 
			else if ( reader.getAttributeName(i).getLocalPart().equals( "context" ) ) {
				result.setContext( reader.getAttributeValue(i) );
			} 
			else if ( reader.getAttributeName(i).getLocalPart().equals( "alias" ) ) {
				result.setAlias( reader.getAttributeValue(i) );
			}
		}
		
		try {
			
			// iterate over elements
			while (reader.hasNext()) {
				
				reader.next();
				
				switch (reader.getEventType()) {
				case END_ELEMENT:
					if ( reader.getLocalName().equals("expression_variable") ) {
						result.setName( content );
						return result;
					}
					break;
				case CHARACTERS:
					// Each text event replaces content, so the name is the last piece of text read
					// before the end tag, or null if there was none.
					content = reader.getText();
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		}
		
		return result;
	}

	private String processExpressionCode(XMLStreamReader reader) throws TRSException {
		// Starts empty, so a code element without text yields "" rather than null; text pieces are
		// appended.
		String code = "";
		
		try {
			
			// iterate over elements
			while (reader.hasNext()) {
				
				reader.next();
				
				switch (reader.getEventType()) {
				case END_ELEMENT:
					if ( reader.getLocalName().equals("code") ) {
					
					return code;
					}
					break;
				case CHARACTERS:
					code += reader.getText();
				default:
					break;
				}
			}
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		}
		
		return code;
	}

	private String processOperator(XMLStreamReader reader) throws TRSException {
		String content = null;
		
		try {
			
			// iterate over elements
			while (reader.hasNext()) {
				
				reader.next();
	
				switch (reader.getEventType()) {
				case END_ELEMENT:
					if (reader.getLocalName().equals("operator")) {
						return content;
					}
					break;
				case CHARACTERS:
					// Keeps only the most recent text event; the result is null if the operator
					// element holds no text.
					content = reader.getText();
				default:
					break;
	
				}
			}
		} catch (XMLStreamException e) {
			throw new TRSException(e);
		}
		
		return content;
	}
	

}
