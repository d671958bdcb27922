/*
 * Builds a map of template elements from an XML stream in one forward pass over StAX events. load
 * drives the loop: start tags create elements, properties, features and domain values and attach
 * them to whatever is currently open, and end tags close them again. The open context is held in
 * the current* fields and fStack, so a nested feature attaches to the innermost open feature.
 * Because this state lives on the instance, concurrent load calls on one parser would share it.
 */
package com.torlavex.tpe.common.template.api.impl;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Element;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Parses the TemplateElements.xml.
 */
public class TemplateElementsParser {

	private XMLInputFactory factory;
	private XMLStreamReader reader;
	private Element currentElement;
	private Property currentProperty;
	private Feature currentFeature;
	private DomainValue currentDomainValue;

	/**
	 * Features still open, innermost on top; after each end tag currentFeature is set to the top
	 * of this stack.
	 */
	private Stack<Feature> fStack = new Stack<Feature>();

	public TemplateElementsParser() {
		factory = XMLInputFactory.newInstance();
		// Turns off resolution of external entities, so entity references are not loaded from
		// outside the stream.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}

	/**
	 * loads and parses the elements in TemplateElements.xml and returns the map
	 * of all elements keyed on tags
	 */
	public Map<String, Element> load(InputStream in) throws TemplateException {

		// Keyed by the raw "tag" attribute, so a later element with the same tag replaces the
		// earlier entry.
		Map<String, Element> elementMap = new HashMap<String, Element>();
		Throwable rootEx = null;
		try {

			reader = factory.createXMLStreamReader(in);

			currentElement = null;

			while (reader.hasNext()) {
				reader.next();
				int eventType = reader.getEventType();

				switch (eventType) {
				case XMLStreamConstants.START_ELEMENT:
					String elName = reader.getLocalName();
					if (elName.equals("element")) {
						Element el = new Element();
						String tag = reader.getAttributeValue(null, "tag");
						String base = reader.getAttributeValue(null, "base");
						// For example, tag="Para" and base="Text" stores the element under "Para"
						// but sets its own tag to "Text".
						if (base != null && !base.isEmpty()) {
							el.setTag(base);
						} else {
							el.setTag(tag);
						}
						elementMap.put(tag, el);
						currentElement = el;
					} else if (elName.equals("property")) {
						Property p = processProperty();
						// A property inside an open feature goes to that feature, otherwise to the
						// element's format info; outside any element, currentElement is null and
						// this throws NullPointerException.
						if (currentFeature != null) {
							currentFeature.getProperties().add(p);
						} else {
							currentElement.getFormatInfo().getProperties()
									.add(p);
						}
						currentProperty = p;
					} else if (elName.equals("feature")) {
						Feature f = processFeature();
						if (currentFeature != null) {
							currentFeature.getFeatures().add(f);
						} else {
							currentElement.getFormatInfo().getFeatures().add(f);
						}
						fStack.push(f);
						currentFeature = f;
					} else if (elName.equals("domain")) {
						DomainValue dv = currentProperty.getDomain();
						if (dv == null) {
							dv = new DomainValue();
							currentProperty.setDomain(dv);
						}
						currentDomainValue = dv;
					} else if (elName.equals("any")) {
						DomainValue dv = currentProperty.getDomain();
						if (dv == null) {
							dv = new DomainValue();
							currentProperty.setDomain(dv);
						}
						// Calling trim fails when the "value" attribute is absent; parseBoolean
						// yields true only for "true", ignoring case.
						dv.setAcceptAny(Boolean.parseBoolean(reader
								.getAttributeValue(null, "value").trim()));
						currentDomainValue = dv;
					} else if (elName.equals("item")) {
						String defVal = reader
						.getAttributeValue(null, "default");
						String val = reader
							.getAttributeValue(null, "value");
						boolean isDefault = false;
						if (defVal != null) {
							isDefault = Boolean.parseBoolean(defVal.trim());
						}
						
						// A default item also becomes the property's value; every item, default or
						// not, is added to the accepted values.
						if (isDefault) {
							String value = reader.getAttributeValue(null,
									"value");
							currentDomainValue.setDefaultValue(value);
							currentProperty.setValue(new Value("", value));
						}
						
						currentDomainValue.getAcceptedValues().add(val);
					} else if (elName.equals("type")) {
						currentDomainValue.setType(reader.getAttributeValue(
								null, "value"));
					} else if (elName.equals("min")) {
						currentDomainValue.setMin(reader.getAttributeValue(
								null, "value"));
					} else if (elName.equals("max")) {
						currentDomainValue.setMax(reader.getAttributeValue(
								null, "value"));
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
					elName = reader.getLocalName();
					if (elName.equals("element")) {
						currentElement = null;
					} else if (elName.equals("property")) {
						// Gives properties without a default item an empty Value, so every
						// property has a non-null value after parsing.
						if (currentProperty.getValue() == null) {
							currentProperty.setValue(new Value("", ""));
						}
						currentProperty = null;
						currentDomainValue = null;
					} else if (elName.equals("feature")) {
						// Popping and then peeking restores the enclosing feature: when B nested
						// in A ends, A becomes current again; ending the outermost feature clears
						// it.
						if(!fStack.isEmpty()){
							fStack.pop();
						}
						if (fStack.isEmpty()) {
							currentFeature = null;
						} else {
							currentFeature = fStack.peek();
						}
					}
					break;
				}
			}
		} catch (XMLStreamException e) {
			TemplateException parseEx = new TemplateException("Invalid TemplateElements XML", e);
			// Kept so that if closing the reader also fails, the parse error, not the close error,
			// becomes the cause.
			rootEx = parseEx;
			throw parseEx;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (XMLStreamException e) {
				if (rootEx == null) {
					rootEx = e;
				}
				// This exception replaces any one already in flight from the catch block, carrying
				// the earliest failure as its cause.
				throw new TemplateException("Invalid TemplateElements XML", rootEx);
			}
		}
		return elementMap;
	}

	/**
	 * creates a new Feature tagged from the current "tag" attribute
	 */
	private Feature processFeature() {
		Feature f = new Feature();
		f.setTag(reader.getAttributeValue(null, "tag"));
		return f;
	}

	/**
	 * creates a new Property named from the current "name" attribute
	 */
	private Property processProperty() {
		Property p = new Property();
		p.setName(reader.getAttributeValue(null, "name"));
		return p;
	}
}
