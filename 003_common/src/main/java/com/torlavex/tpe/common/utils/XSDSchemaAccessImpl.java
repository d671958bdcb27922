/*
 * Wraps an Eclipse XSD schema model so callers can find element and attribute declarations by
 * dotted path strings such as "a.b(type).[attr]", list a type's attributes and child elements, add
 * simple attributes and annotations, and write the schema document out. Every path lookup goes
 * through visit(String), which splits the path and descends from the global element declarations
 * through complex type content, model groups and attribute groups. Results land in shared instance
 * fields (found, elementDecl, attributeDecl, elemType, seqAfterElemList), so getSeqAfterElemList()
 * only reports the most recent lookup, and an instance must not be shared between threads.
 */
package com.torlavex.tpe.common.utils;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Access to XSD schema. Facilitates access to the components needed to extend the schema.
 * Not synchronized.
 */
public class XSDSchemaAccessImpl {

	/**
	 * Selects a documentation (user information) child in addAttributeAnnotation, while
	 * ANNOTATION_APP_INFO selects an appinfo child; any other value creates no child, so that call
	 * fails and restores the old annotation.
	 */
	public static final int ANNOTATION_USER_INFO = 0x0000;
	public static final int ANNOTATION_APP_INFO = 0x0001;
	/**
	 * Built-in type names for addSimpleAttribute, which appends the chosen name after '#' to the
	 * XML Schema namespace to resolve the simple type definition.
	 */
	public static final String PRIMITIVE_TYPE_STRING = "string";
	public static final String PRIMITIVE_TYPE_DECIMAL = "decimal";
	public static final String PRIMITIVE_TYPE_FLOAT = "float";
	public static final String PRIMITIVE_TYPE_DOUBLE = "double";
	public static final String PRIMITIVE_TYPE_DURATION = "duration";
	public static final String PRIMITIVE_TYPE_DATETIME = "dateTime";
	public static final String PRIMITIVE_TYPE_DATE = "date";
	public static final String PRIMITIVE_TYPE_TIME = "time";
	public static final String PRIMITIVE_TYPE_GYEARMONTH = "gYearMonth";
	public static final String PRIMITIVE_TYPE_GYEARDAY = "gYearDay";
	public static final String PRIMITIVE_TYPE_GYEAR = "gYear";
	public static final String PRIMITIVE_TYPE_GMONTHDAY = "gMonthDay";
	public static final String PRIMITIVE_TYPE_GDAY = "gDay";
	public static final String PRIMITIVE_TYPE_HEXBINARY = "hexBinary";
	public static final String PRIMITIVE_TYPE_BASE64BINARY = "base64Binary";
	public static final String PRIMITIVE_TYPE_ANYURI = "anyURI";
	public static final String PRIMITIVE_TYPE_QNAME = "QName";
	public static final String PRIMITIVE_TYPE_NOTAION = "NOTATION";

	/**
	 * Builds DOM elements of the schema document from parsed annotation content.
	 */
	private final class AnnotationDefaultHandler extends DefaultHandler {
		/**
		 * The schema's own document, fetched when parsing starts, so every node built here belongs
		 * to it and can be appended into the annotation without importing.
		 */
		private Document doc;
		/**
		 * Elements still open; each new element is appended to the one on top, so the built tree
		 * mirrors the nesting of the parsed text.
		 */
		private Stack<Element> elStack = new Stack<Element>();
		/**
		 * Last element closed; the outermost element closes last, so this holds the root once
		 * parsing ends.
		 */
		private Element popEl;

		@Override
		public void startDocument() throws SAXException {
			doc = getSchema().getDocument();
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			// Uses the qualified name as written and copies each attribute by its qualified name,
			// so prefixes from the text are kept unchanged.
			Element el = doc.createElement(name);
			for (int i = 0; i < attributes.getLength(); i++) {
				el.setAttribute(attributes.getQName(i), attributes.getValue(i));
			}
			// An empty stack means this is the root, which gets no parent here and is picked up
			// through popEl instead.
			if (!elStack.isEmpty()) {
				elStack.peek().appendChild(el);
			}
			elStack.push(el);
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			popEl = elStack.pop();
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Text, including whitespace between child elements, becomes a text node of the
			// innermost open element.
			elStack.peek().appendChild(doc.createTextNode(new String(ch, start, length)));
		}

		/**
		 * @return the last closed element, i.e. the root element after parsing
		 */
		public Element getRootElement() {
			return popEl;
		}
	}

	/**
	 * Pairs a model group with the 1-based position, within its enclosing group, of the particle
	 * that holds it; the sequence-after computation uses that position to continue in the outer
	 * group past the inner one.
	 */
	private class ModelGrpIndexPeer {
		private XSDModelGroup modelGrp;
		private int indexElem;

		/**
		 * @param modelGrp
		 * @param indexElem
		 */
		private ModelGrpIndexPeer(XSDModelGroup modelGrp, int indexElem) {
			this.modelGrp = modelGrp;
			this.indexElem = indexElem;
		}

		@Override
		public String toString() {
			return "(" + modelGrp.getCompositor() + "," + indexElem + ")";
		}
	}

	/**
	 * Logger for this class.
	 */
	private static final Logger log = Logger.getLogger(XSDSchemaAccessImpl.class);
	/**
	 * Schema.
	 */
	private XSDSchema schema = null;
	/**
	 * Current attribute declaration;
	 */
	private XSDAttributeDeclaration attributeDecl = null;
	/**
	 * Current element declaration;
	 */
	private XSDElementDeclaration elementDecl = null;
	/**
	 * The type definition of last processed path; Considered as bad implementation.
	 */
	private XSDTypeDefinition elemType = null;
	/**
	 * Current path.
	 */
	private String currentPath;
	/**
	 * Flag indicating if the path found or not.
	 */
	private boolean found = false;
	/**
	 * Flag indicating that the search was by attribute.
	 */
	private boolean searchByAttribute = false;
	/**
	 * The list of elements in sequence after the passed element.
	 */
	private Collection<String> seqAfterElemList;
	/**
	 * The list of model group an index of element in it, for the sequence elements processing.
	 */
	private LinkedList<ModelGrpIndexPeer> modelGrpList;

	/**
	 * @param source
	 * @throws FileNotFoundException
	 */
	public XSDSchemaAccessImpl(InputSource source) throws FileNotFoundException {
		// A source from which the parser builds no schema is reported as FileNotFoundException, so
		// an instance built this way always has a schema.
		XSDParser parser = new XSDParser(null);
		parser.parse(source);
		if (parser.getSchema() == null) {
			throw new FileNotFoundException("Schema file not found");
		}
		setSchema(parser.getSchema());
	}

	/**
	 * @param schema
	 */
	public XSDSchemaAccessImpl(XSDSchema schema) {
		setSchema(schema);
	}

	/**
	 * Constructor to access internal methods.
	 */
	public XSDSchemaAccessImpl() {
	}

	/**
	 * @param schema
	 *        the schema to set
	 */
	private void setSchema(XSDSchema schema) {
		this.schema = schema;
		if (log.isDebugEnabled())
			log.trace("Schema loaded:" + schema);
	}

	/**
	 * @return the schema
	 */
	public XSDSchema getSchema() {
		return schema;
	}

	/**
	 * @param out
	 * @throws Exception
	 */
	public void saveAs(OutputStream out) throws Exception {
		// Serializes the schema's DOM document with an identity transformer; the stream is written
		// to but not closed here.
		Document doc = getSchema().getDocument();
		DOMSource domSource = new DOMSource(doc);
		Result result = new StreamResult(out);
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.transform(domSource, result);
	}

	/**
	 * @param pathToElem
	 * @return
	 */
	public Collection<String> getSeqAfterElemList(String pathToElem) {
		// The lookup fills seqAfterElemList as a side effect; a repeated path whose element is
		// still cached reuses the list from the earlier search.
		getElementDecl(pathToElem);
		return getSeqAfterElemList();
	}

	/**
	 * Visit with saving state structures. Need to think about the thread safety of this method,
	 * also the usage of this method pre-supposes that after calling this method the user will call
	 * for the specific element declaration or it's attributes etc. For a while I just pre-supposed
	 * that the search is specific.
	 * 
	 * @param path
	 */
	public XSDAttributeDeclaration getAttrDecl(String path) {
		// Set before the cache check, so even a cached call marks the state as an attribute
		// search; only getTypeFromQuery or a fresh getElementDecl search clear it.
		searchByAttribute = true;
		if (log.isDebugEnabled())
			log.trace("Search attr path:" + path);
		// Searches again unless this path was the last one and it produced both an attribute and
		// its owning element, so a failed lookup is always repeated.
		if (!path.equals(currentPath) || attributeDecl == null || elementDecl == null) {
			seqAfterElemList = null;
			modelGrpList = new LinkedList<ModelGrpIndexPeer>();
			found = false;
			attributeDecl = null;
			elementDecl = null;
			currentPath = path;
			// Afterwards elementDecl holds the element that owns the matched attribute, because
			// visit records each element it passes while searchByAttribute is set.
			visit(path);
		}
		if (log.isDebugEnabled())
			log.trace("End search attr path:" + path);
		return attributeDecl;
	}

	/**
	 * Visit without saving state structures. Need to think about the thread safety of this method.
	 * 
	 * @param path
	 */
	public XSDElementDeclaration getElementDecl(String path) {
		if (log.isDebugEnabled())
			log.trace("Search elem path:" + path);
		if (!path.equals(currentPath) || elementDecl == null) {
			// Drops everything from the first '[' on, so "a.b.[id]" becomes "a.b." and, since the
			// tokenizer ignores the trailing dot, finds element b. The cache check compares the
			// unstripped path, so a path with '[' never equals the stored one and is always
			// searched again.
			int indexAttr = path.indexOf("[");
			if (indexAttr >= 0) {
				path = path.substring(0, indexAttr);
			}
			seqAfterElemList = null;
			modelGrpList = new LinkedList<ModelGrpIndexPeer>();
			found = false;
			searchByAttribute = false;
			attributeDecl = null;
			elementDecl = null;
			currentPath = path;
			visit(path);
		}
		if (log.isDebugEnabled())
			log.trace("End search elem path:" + path);
		return elementDecl;
	}

	/**
	 * @param name
	 * @return
	 */
	public XSDTypeDefinition getType(String name) {
		// Linear search by local name only over the schema's type definitions; the first match
		// wins and an unknown name gives null, which visit treats as a dead end.
		@SuppressWarnings("unchecked")
		Iterator<XSDTypeDefinition> iterator = schema.getTypeDefinitions().iterator();
		while (iterator.hasNext()) {
			XSDTypeDefinition def = iterator.next();
			if (name.equals(def.getName())) {
				return def;
			}
		}
		return null;
	}

	/**
	 * @param attrGrpContRoot
	 * @param attrNames
	 */
	private void setAttributeNames(XSDAttributeGroupContent attrGrpContRoot,
			List<String> attrNames) {
		// Flattens attribute groups recursively: a group is looked up again by its qualified name
		// to get the named definition, then each of its contents is processed; attribute uses
		// contribute their declaration's name.
		if (attrGrpContRoot instanceof XSDAttributeGroupDefinition) {
			XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition) attrGrpContRoot;
			String qName = attrGroup.getQName();
			if (qName != null) {
				attrGroup = attrGroup.resolveAttributeGroupDefinition(qName);
			}
			for (XSDAttributeGroupContent attrGrpCont : attrGroup.getContents()) {
				setAttributeNames(attrGrpCont, attrNames);
			}
		}
		else if (attrGrpContRoot instanceof XSDAttributeUse) {
			String attrName = ((XSDAttributeUse) attrGrpContRoot).getAttributeDeclaration().getName();
			// Names already present are skipped, since a type's attribute uses repeat attributes
			// already reached through its groups; order of first appearance is kept.
			if (!attrNames.contains(attrName)) {
				attrNames.add(attrName);
			}
		}
	}

	/**
	 * @param attrGrpContRoot
	 * @param attrList
	 */
	private void addAttributesFromGrpToList(XSDAttributeGroupContent attrGrpContRoot,
			List<XSDAttributeDeclaration> attrList) {
		// Same flattening as setAttributeNames, but collecting declarations, with duplicates
		// detected by declaration object rather than by name.
		if (attrGrpContRoot instanceof XSDAttributeGroupDefinition) {
			XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition) attrGrpContRoot;
			String qName = attrGroup.getQName();
			if (qName != null) {
				attrGroup = attrGroup.resolveAttributeGroupDefinition(qName);
			}
			for (XSDAttributeGroupContent attrGrpCont : attrGroup.getContents()) {
				addAttributesFromGrpToList(attrGrpCont, attrList);
			}
		}
		else if (attrGrpContRoot instanceof XSDAttributeUse) {
			XSDAttributeDeclaration attrDecl = ((XSDAttributeUse) attrGrpContRoot).getAttributeDeclaration();
			if (!attrList.contains(attrDecl)) {
				attrList.add(attrDecl);
			}
		}
	}

	/**
	 * @param pathToElemDecl
	 * @return
	 */
	public List<String> getAttributesNames(String pathToElemDecl) {
		// Resolves through the cached lookup; an unmatched path gives null and hence an empty
		// list.
		XSDElementDeclaration elDecl = getElementDecl(pathToElemDecl);
		return getAttributesNames(elDecl);
	}

	/**
	 * @param elDef
	 * @return
	 */
	public List<String> getAttributesNames(XSDTypeDefinition elDef) {
		List<String> attrList = new LinkedList<String>();
		if (elDef != null) {
			if (elDef instanceof XSDComplexTypeDefinition) {
				XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition) elDef;
				// Direct attribute contents are walked first, then the attribute uses, which are
				// checked against the names already gathered.
				for (XSDAttributeGroupContent attrGrp : complexElType.getAttributeContents()) {
					setAttributeNames(attrGrp, attrList);
				}
				for (XSDAttributeUse attrUse : complexElType.getAttributeUses()) {
					setAttributeNames(attrUse, attrList);
				}
				// The value attribute can be here the fake, only in cases when is no real attribute,
				// i.e.
				// if this is the element of the simple type.
				if (complexElType.getContent() instanceof XSDSimpleTypeDefinition) {
					attrList.add("_value");
				}
				// E.g. a complex type with simple content and one attribute unit yields [unit,
				// _value].
				return attrList;
			} else if (elDef instanceof XSDSimpleTypeDefinition) {
				// A simple type has no attributes, so only the _value pseudo-name is returned.
				attrList.add("_value");
			}
		}
		return attrList;
	}

	/**
	 * @param query
	 * @return
	 */
	public XSDTypeDefinition getTypeFromQuery(String query) {
		if (log.isDebugEnabled())
			log.trace("Search elem path:" + query);
		// Unlike getElementDecl, no cache is consulted and the '[' part is kept, so a query ending
		// in an attribute token is matched as an attribute.
		seqAfterElemList = null;
		modelGrpList = new LinkedList<ModelGrpIndexPeer>();
		found = false;
		searchByAttribute = false;
		attributeDecl = null;
		elementDecl = null;
		currentPath = query;
		// For "a.[id]" the match is on the attribute, and elemType still holds a's type set on the
		// way down, so a's type is what gets returned.
		visit(query);
		if (log.isDebugEnabled())
			log.trace("End search elem path:" + query);
		// When nothing matches, null is returned rather than a type left over from the way or
		// from an earlier search.
		return found ? elemType : null;
	}

	/**
	 * @param elDecl
	 * @return
	 */
	public List<String> getAttributesNames(XSDElementDeclaration elDecl) {
		List<String> attrList = new LinkedList<String>();
		if (elDecl != null) {
			// An element without a type gives an empty list.
			if (elDecl.getType() != null) {
				return getAttributesNames(elDecl.getType());
			}
		}
		return attrList;
	}

	/**
	 * @param elDef
	 * @return
	 */
	public List<XSDAttributeDeclaration> getAttributes(XSDTypeDefinition elDef) {
		List<XSDAttributeDeclaration> attrList = new LinkedList<XSDAttributeDeclaration>();
		// Only complex types carry attributes here; simple types and null give an empty list, with
		// no _value entry, unlike getAttributesNames.
		if (elDef != null && elDef instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition) elDef;
			for (XSDAttributeGroupContent attrGrp : complexElType.getAttributeContents()) {
				addAttributesFromGrpToList(attrGrp, attrList);
			}
			for (XSDAttributeUse attrUse : complexElType.getAttributeUses()) {
				addAttributesFromGrpToList(attrUse, attrList);
			}
			return attrList;
		}
		return attrList;
	}

	/**
	 * @param elDecl
	 * @return
	 */
	public List<XSDAttributeDeclaration> getAttributes(XSDElementDeclaration elDecl) {
		List<XSDAttributeDeclaration> attrList = new LinkedList<XSDAttributeDeclaration>();
		if (elDecl != null) {
			return getAttributes(elDecl.getType());
		}
		return attrList;
	}

	/**
	 * @param elDecl
	 * @return
	 */
	public List<XSDElementDeclaration> getElements(XSDElementDeclaration elDecl) {
		List<XSDElementDeclaration> elList = new LinkedList<XSDElementDeclaration>();
		// Only direct children are listed: model groups in the content are flattened, but the
		// element declarations found are not descended into. Simple content or no content gives an
		// empty list.
		if (elDecl != null && elDecl.getType() != null
				&& elDecl.getType() instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition) elDecl.getType();
			XSDComplexTypeContent content = complexElType.getContent();
			if (content == null) {
				return elList;
			}
			if (content instanceof XSDParticle) {
				XSDParticle particle = (XSDParticle) content;
				addElementsFromParticleToList(particle, elList);
			}
		}
		return elList;
	}

	/**
	 * @param particle
	 * @param l
	 */
	private void addElementsFromParticleToList(XSDParticle particle, List<XSDElementDeclaration> l) {
		// A particle holds either an element, added as is, or a model group whose particles are
		// each handled recursively; wildcards add nothing.
		XSDParticleContent partCont = particle.getContent();
		if (partCont instanceof XSDElementDeclaration) {
			l.add((XSDElementDeclaration) partCont);
		} else if (partCont instanceof XSDModelGroup) {
			XSDModelGroup modelGroup = (XSDModelGroup) partCont;
			@SuppressWarnings("unchecked")
			EList<XSDParticle> modelGrpPartList = modelGroup.getContents();
			for (XSDParticle part : modelGrpPartList) {
				if (part instanceof XSDElementDeclaration) {
					l.add((XSDElementDeclaration) part);
				} else {
					addElementsFromParticleToList(part, l);
				}
			}
		}
	}

	/**
	 * @param pathToElementDecl
	 * @param attrName
	 * @param primitiveType
	 * @return
	 */
	public XSDAttributeDeclaration addSimpleAttribute(String pathToElementDecl, String attrName,
			String primitiveType) {
		// The path goes through getElementDecl, so any '[...]' part is ignored; an unmatched path
		// gives null and the overload below then fails on it.
		XSDElementDeclaration elDecl = getElementDecl(pathToElementDecl);
		return addSimpleAttribute(elDecl, attrName, primitiveType);
	}

	/**
	 * @param elDecl
	 * @param attrName
	 * @param primitiveType
	 * @return
	 */
	public XSDAttributeDeclaration addSimpleAttribute(XSDElementDeclaration elDecl,
			String attrName, String primitiveType) {
		// Precondition: elDecl is non-null and its type is complex, because the type is cast
		// below. The attribute is added to the type definition, so every element sharing that type
		// gains it.
		XSDTypeDefinition component = elDecl.getType();
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDAttributeDeclaration attrDecl = xsdFactory.createXSDAttributeDeclaration();
		attrDecl.setName(attrName);
		// The built-in type is resolved by the XML Schema namespace plus '#' and the name, e.g.
		// "string" for PRIMITIVE_TYPE_STRING.
		attrDecl.setTypeDefinition(component.getSchema().resolveSimpleTypeDefinitionURI(
				"http://www.w3.org/2001/XMLSchema#" + primitiveType));
		XSDAttributeUse attrUse = xsdFactory.createXSDAttributeUse();
		// The declaration is wrapped in an attribute use, which is what a complex type's attribute
		// contents hold.
		attrUse.setContent(attrDecl);
		((XSDComplexTypeDefinition) component).getAttributeContents().add(attrUse);
		return attrDecl;
	}

	/**
	 * @param attrDecl
	 * @param infoType
	 * @param xmlContent
	 * @return
	 * @throws Exception
	 */
	public XSDAnnotation addAttributeAnnotation(XSDAttributeDeclaration attrDecl, int infoType,
			String xmlContent) throws Exception {
		XSDFactory xsdFactory = XSDFactory.eINSTANCE;
		XSDAnnotation xsdAnnotation = xsdFactory.createXSDAnnotation();
		// Any existing annotation is replaced before parsing and put back if the content cannot
		// be added.
		XSDAnnotation oldAnnotation = attrDecl.getAnnotation();
		// Attaching the new annotation first replaces any existing one in place; from here on
		// failures are undone by the catch.
		attrDecl.setAnnotation(xsdAnnotation);
		try {
			Element info = null;
			// Only the two constants create an info element; any other infoType leaves info null,
			// the append below throws, and the old annotation is restored.
			if (infoType == ANNOTATION_USER_INFO) {
				info = xsdAnnotation.createUserInformation(attrDecl.getURI());
			}
			if (infoType == ANNOTATION_APP_INFO) {
				info = xsdAnnotation.createApplicationInformation(attrDecl.getURI());
			}
			// Parsing of xml content, without resolving external entities.
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = saxParserFactory.newSAXParser();
			AnnotationDefaultHandler handler = new AnnotationDefaultHandler();
			// The declaration is prepended so the content parses as a complete document; it must
			// be a single well-formed element, otherwise the parse throws and the old annotation
			// comes back.
			saxParser.parse(new InputSource(new StringReader(
					"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + xmlContent)),
					handler);
			// The root element of the xml content which has been added.
			info.appendChild(handler.getRootElement());
			// The info element, now holding the parsed tree, is placed under the annotation's
			// element.
			xsdAnnotation.getElement().appendChild(info);
		} catch (Exception e) {
			// Any failure puts back the previous annotation, possibly none, before the exception
			// propagates.
			attrDecl.setAnnotation(oldAnnotation);
			throw e;
		}
		return xsdAnnotation;
	}

	/**
	 * @param pathToAttrDecl
	 * @param infoType
	 * @param xmlContent
	 * @throws Exception
	 */
	public XSDAnnotation addAttributeAnnotation(String pathToAttrDecl, int infoType,
			String xmlContent) throws Exception {
		// The path must resolve to an attribute; an unmatched path returns null, and the overload
		// fails on it before its try block.
		XSDAttributeDeclaration attrDecl = getAttrDecl(pathToAttrDecl);
		return addAttributeAnnotation(attrDecl, infoType, xmlContent);
	}

	/**
	 * @param attr
	 * @param tokenList
	 * @param index
	 */
	private void visit(XSDAttributeGroupContent attr, List<String> tokenList, int index) {
		// Stops once any branch has matched or the tokens are used up.
		if (found || index == tokenList.size()) {
			return;
		}
		// For a group, both its nested contents and its attribute uses are visited; an attribute
		// may be reached twice, but the found check makes the second visit return at once.
		if (attr instanceof XSDAttributeGroupDefinition) {
			XSDAttributeGroupDefinition attrGroup = (XSDAttributeGroupDefinition) attr;
			String qName = attrGroup.getQName();
			if (qName != null) {
				if (log.isDebugEnabled())
					log.trace(qName + "->[");
				// Looks up the group definition by qualified name, so a reference leads to the
				// contents of the group it names.
				attrGroup = attrGroup.resolveAttributeGroupDefinition(qName);
				if (log.isDebugEnabled())
					log.trace("attrGroup.name:" + attrGroup.getName());
			} else {
				if (log.isDebugEnabled())
					log.trace("(attrGroup).[");
				if (log.isDebugEnabled())
					log.trace("attrGroup.name:" + attrGroup.getName());
			}
			if (log.isDebugEnabled())
				log.trace("attrGroup:" + attrGroup);

			@SuppressWarnings("unchecked")
			EList<XSDAttributeGroupContent> attrGrpContList = attrGroup.getContents();
			for (XSDAttributeGroupContent attrGrpCont : attrGrpContList) {
				visit(attrGrpCont, tokenList, index);
			}

			@SuppressWarnings("unchecked")
			EList<XSDAttributeUse> attrUseList = attrGroup.getAttributeUses();
			if (log.isDebugEnabled())
				log.trace("(attrUse)[");
			for (XSDAttributeUse attrUse : attrUseList) {
				visit(attrUse, tokenList, index);
			}
			if (log.isDebugEnabled())
				log.trace("].(attrUse)");

			if (qName != null) {
				if (log.isDebugEnabled())
					log.trace("]<-" + qName);
				if (log.isDebugEnabled())
					log.trace("].(attrGroup)");
			}
		}

		else if (attr instanceof XSDAttributeUse) {
			XSDAttributeUse attrUse = (XSDAttributeUse) attr;
			XSDAttributeDeclaration attrDecl = attrUse.getAttributeDeclaration();
			// An attribute use is matched against the current token, e.g. token "[id]" gives id.
			String attrName = tokenList.get(index);

			// The attribute token has the form "[name]".
			int indexbegin = attrName.indexOf('[');
			int indexEnd = attrName.indexOf(']');
			// A token without ']' cannot name an attribute, so nothing matches here.
			if (indexEnd > 0) {

				attrName = attrName.substring(indexbegin + 1, indexEnd);
				if (!attrName.equals(attrDecl.getName())) {
					return;
				}
				// The index advance is local, so an attribute counts only as the last path token;
				// with tokens left after it nothing is recorded and the search goes on elsewhere.
				index++;
				if (index == tokenList.size()) {
					if (log.isDebugEnabled())
						log.trace("Attribute found:" + attrDecl);
					attributeDecl = attrDecl;
					found = true;
					return;
				}
			}
			if (log.isDebugEnabled())
				log.trace("attrDecl.name:" + attrDecl.getName());
		} else {
			if (log.isDebugEnabled())
				log.trace("ignore:" + attr);
		}
	}

	/**
	 * @param particle
	 * @param seqAfterElemList
	 */
	private void putParticle(XSDParticle particle, Collection<String> seqAfterElemList) {
		// Adds the name of every element within the particle, descending through nested groups;
		// names come from the declaration's DOM name attribute, and the HashSet collapses
		// duplicates and drops order.
		XSDParticleContent partContent = particle.getContent();
		if (partContent instanceof XSDModelGroup) {
			XSDModelGroup group = (XSDModelGroup) partContent;
			@SuppressWarnings("unchecked")
			EList<XSDParticle> contents = group.getContents();
			for (XSDParticle part : contents) {
				putParticle(part, seqAfterElemList);
			}
		} else if (partContent instanceof XSDElementDeclaration) {
			String name = partContent.getElement().getAttribute("name");
			seqAfterElemList.add(name);
		} else {
			if (log.isDebugEnabled())
				log.trace("ignore:" + partContent);
		}
	}

	/**
	 * @param content
	 * @param tokenList
	 * @param index
	 * @param indexElem
	 *        index of the current element in a model group.
	 */
	private void visit(XSDComplexTypeContent content, List<String> tokenList, int index,
			int indexElem) {
		if (found || index == tokenList.size()) {
			return;
		}
		// Only particles lead further; simple content or any other content ends this branch.
		if (content instanceof XSDParticle) {
			XSDParticle particle = (XSDParticle) content;
			XSDParticleContent partCont = particle.getContent();
			if (partCont instanceof XSDElementDeclaration) {
				// A lone element particle is visited without touching modelGrpList, so it adds no
				// sequence context.
				visit((XSDElementDeclaration) partCont, tokenList, index);
			} else if (partCont instanceof XSDModelGroup) {
				XSDModelGroup modelGroup = (XSDModelGroup) partCont;
				// Index 1 is the offset of this element in model group list
				// with the assumption starting from 0.
				modelGrpList.addFirst(new ModelGrpIndexPeer(modelGroup, indexElem));
				if (log.isDebugEnabled())
					log.trace("[" + modelGroup.getCompositor().getName() + "]");
				@SuppressWarnings("unchecked")
				EList<XSDParticle> modelGrpPartList = modelGroup.getContents();
				// Counts particles from 1; because found is checked before incrementing, after a
				// match indexEl is the 1-based position of the matching particle, which as a
				// 0-based index points at the particle right after it.
				int indexEl = 0;
				for (XSDParticle part : modelGrpPartList) {
					if (found) {
						break;
					}
					indexEl++;
					visit(part, tokenList, index, indexEl);
				}

				// Computed only at the innermost group containing the match; outer groups then see
				// the list already set. Example: content sequence(a, choice(b, c), d) and a match
				// on c: the choice gives i=2 but is not a sequence, i becomes the choice's
				// position 2, and the outer sequence lists from index 2, giving {d}.
				if (found && seqAfterElemList == null) {
					seqAfterElemList = new HashSet<String>();
					int i = indexEl;
					for (ModelGrpIndexPeer mgi : modelGrpList) {
						if (mgi.modelGrp.getCompositor().getName().equals("sequence")) {

							@SuppressWarnings("unchecked")
							EList<XSDParticle> partList = mgi.modelGrp.getContents();
							// i equal to the size means the matched particle was last, so this
							// group adds nothing.
							if (i < partList.size()) {
								Iterator<XSDParticle> iter = partList.listIterator(i);
								while (iter.hasNext()) {
									XSDParticle seqPart = iter.next();
									putParticle(seqPart, seqAfterElemList);
								}
							}
						}
						// The next, outer group continues after the particle that holds this
						// group.
						i = mgi.indexElem;
					}
					if (log.isDebugEnabled())
						log.trace("sequence after=" + seqAfterElemList);
				}
				// Pops this group's entry so siblings visited later do not see it as enclosing.
				if (modelGrpList.size() > 0) {
					modelGrpList.remove();
				}
			} else {
				if (log.isDebugEnabled())
					log.trace("ignore:" + partCont);
			}
		} else {
			if (log.isDebugEnabled())
				log.trace("ignore:" + content);
		}
	}

	/**
	 * Extracts the type name given in parentheses after the element name.
	 * 
	 * @param token
	 * @return
	 */
	private String getElementType(String token) {
		int indexStart = token.indexOf('(');
		// indexStart > 0 requires a name before '('; a missing ')' makes substring throw. E.g.
		// "b(T)" gives T.
		if (indexStart > 0) {
			return token.substring(indexStart + 1, token.indexOf(')'));
		}
		return null;
	}

	/**
	 * Extracts the element name without the type given in parentheses.
	 * 
	 * @param token
	 * @return
	 */
	private String getElementName(String token) {
		// E.g. "b(T)" gives b, and a token without '(' is returned whole.
		int indexStart = token.indexOf('(');
		if (indexStart > 0) {
			return token.substring(0, indexStart);
		}
		return token;
	}

	/**
	 * @param element
	 * @param tokenList
	 * @param index
	 */
	private void visit(XSDElementDeclaration element, List<String> tokenList, int index) {
		if (found || index == tokenList.size()) {
			return;
		}
		String token = tokenList.get(index);

		String tokentype = getElementType(token);
		String tokenname = getElementName(token);

		// Names are compared by local name only; a mismatch ends this branch.
		if (!tokenname.equals(element.getName())) {
			return;
		}
		if (log.isDebugEnabled())
			log.trace(element.getName());
		index++;
		// Last token: this element is the result, and elemType becomes its declared type or, if a
		// type was given in parentheses, the named type from getType.
		if (index == tokenList.size()) {
			if (log.isDebugEnabled())
				log.trace("Element found:" + element);
			elementDecl = element;
			found = true;
			elemType = element.getType();

			if (tokentype != null) {
				elemType = getType(tokentype);
			}
			return;
		}
		// Set on each element passed during an attribute search; attributes are tried before child
		// content, so when an attribute matches, elementDecl is the element that owns it.
		if (searchByAttribute) {
			elementDecl = element;
			if (log.isDebugEnabled())
				log.trace("Current element:" + element);
		}
		XSDTypeDefinition elType = element.getType();
		// A type in parentheses overrides the declared type; an unknown name gives null and ends
		// the branch.
		if (tokentype != null) {
			elType = getType(tokentype);
		}
		// Kept even while the search goes on, so after an attribute match elemType is the owning
		// element's type.
		elemType = elType;
		if (elType == null) {
			return;
		}
		if (elType instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition complexElType = (XSDComplexTypeDefinition) elType;
			if (log.isDebugEnabled())
				log.trace("complexElType.name=" + complexElType.getName());
			if (log.isDebugEnabled())
				log.trace("complexEl.name=" + element.getName());

			@SuppressWarnings("unchecked")
			EList<XSDAttributeGroupContent> attrGroupList = complexElType.getAttributeContents();
			@SuppressWarnings("unchecked")
			EList<XSDAttributeUse> attrUseList = complexElType.getAttributeUses();
			if (log.isDebugEnabled())
				log.trace("(uses).[");
			// Attributes are tried before the child content; once one matches, the content visit
			// returns at once.
			for (XSDAttributeUse attr : attrUseList) {
				visit(attr, tokenList, index);
			}
			if (log.isDebugEnabled())
				log.trace("].(uses)");
			if (log.isDebugEnabled())
				log.trace("(groupList).[");
			for (XSDAttributeGroupContent attr : attrGroupList) {
				if (found) {
					break;// It can be only one attribute with the same name,
				}
				visit(attr, tokenList, index);
			}
			if (log.isDebugEnabled())
				log.trace("].(groupList)");
			if (log.isDebugEnabled())
				log.trace("(complex content).[");
			// A fresh group chain per complex element limits the sequence-after list to groups of
			// this element's own type; it is left alone after an attribute match.
			if (!found) {
				modelGrpList = new LinkedList<ModelGrpIndexPeer>();
			}
			XSDComplexTypeContent content = complexElType.getContent();
			// Starts at position 1, as if the content particle were the first in an enclosing
			// group.
			visit(content, tokenList, index, 1);
			if (log.isDebugEnabled())
				log.trace("].(complex content)");

		} else if (elType instanceof XSDSimpleTypeDefinition) {
			// A simple-typed element has no attributes or children here, so a path continuing past
			// it finds nothing.
			String qName = element.getQName();
			String name = element.getName();
			if (log.isDebugEnabled())
				log.trace("elDecl.qName=" + qName);
			if (log.isDebugEnabled())
				log.trace("elDecl.name=" + name);
		}
		else {
			String qName = element.getQName();
			if (log.isDebugEnabled())
				log.trace(qName + "->[");
			if (qName != null) {
				if (log.isDebugEnabled())
					log.trace("resolve:" + qName);
				XSDElementDeclaration elDecl = element.resolveElementDeclaration(qName);
				if (log.isDebugEnabled())
					log.trace("elDecl:" + elDecl);
				visit(elDecl, tokenList, index);
			}
			if (log.isDebugEnabled())
				log.trace("]<-" + qName);
		}
	}

	/**
	 * Note that name space of attributes and child elements does not intersect.
	 * 
	 * @param path
	 *        e.g. "a.b(type).[attr]"
	 */
	@SuppressWarnings("unchecked")
	private void visit(String path) {
		// Splits on '.', skipping empty pieces, so "a..b." gives [a, b]; a '.' inside parentheses
		// or brackets splits there too.
		List<String> tokenList = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(path, ".");

		while (st.hasMoreTokens()) {
			tokenList.add(st.nextToken());
		}

		// An empty path matches nothing and leaves found false.
		if (tokenList.size() == 0) {
			return;
		}

		// Each global element declaration is tried as the first token, in schema order, until one
		// branch matches.
		EList<XSDElementDeclaration> elDeclList = schema.getElementDeclarations();
		for (XSDElementDeclaration elDecl : elDeclList) {
			if (log.isDebugEnabled())
				log.trace(elDecl.getName() + ".[");
			if (found) {
				break;// It can be only one element with the same name.
			}
			visit(elDecl, tokenList, 0);
			if (log.isDebugEnabled())
				log.trace("]." + elDecl.getName());
		}
	}

	/**
	 * @return the seqAfterElemList
	 */
	public Collection<String> getSeqAfterElemList() {
		// When the last lookup computed no list, e.g. nothing matched or the match was a global
		// element, an empty list is returned; otherwise the set itself is handed out, and the next
		// lookup replaces it rather than clearing it.
		if (seqAfterElemList == null) {
			return new ArrayList<String>(0);
		}
		return seqAfterElemList;
	}
}
