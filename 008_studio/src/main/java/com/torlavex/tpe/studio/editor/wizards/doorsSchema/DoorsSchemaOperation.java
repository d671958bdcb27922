package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.common.utils.SchemaUtils;
import com.torlavex.tpe.common.utils.SchemaUtils.ElementDescription;
import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.Clause;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Baseline;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.View;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and writes the XSD of a DOORS data source, in the shape of the XML that the engine's DOORS
 * driver has DOORS export: a "module" element (type moduleType, attributes name and id) holding
 * "attribute" elements (module attributes) and nested "object" elements (type objectType) holding
 * "attribute" and "dxlcol" elements (object attributes and view columns), each named by its name
 * attribute. Each elevated DOORS module attribute is an xsd:attribute of moduleType, each elevated
 * object attribute or view column an xsd:attribute of objectType; its name is the elevation name
 * and its appinfo holds the elevation the engine reads, written by the DOORS schema SchemaUtils:
 * elem_query "attribute" or "dxlcol", elem_value "_value" and a clause "name" giving the DOORS
 * attribute or the column title. Beside it a "doors" element keeps what only this wizard reads
 * back: the DOORS type of an attribute, the view of a column.
 * The schema is read from the edited file, or from the default schema for a new one; saveAs
 * writes the wizard data into a copy of the default schema.
 */
public class DoorsSchemaOperation {

	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	private static final String MODULE_TYPE = "moduleType";
	private static final String OBJECT_TYPE = "objectType";
	private static final String DOORS = "doors";
	private static final String ATTRIBUTE_QUERY = "attribute";
	private static final String COLUMN_QUERY = "dxlcol";

	private String defaultSchemaUri = null;
	private Document schema = null;
	private DOORSSchemaWizardData data = null;

	public DoorsSchemaOperation(String editSchemaPath, String defaultSchemaUri) throws DoorsSchemaException {
		this.defaultSchemaUri = defaultSchemaUri;
		if (editSchemaPath != null)
			schema = parse(new File(editSchemaPath).toURI().toString());
		else
			schema = parse(defaultSchemaUri);
	}

	public void setSchemaData(DOORSSchemaWizardData data) {
		this.data = data;
	}

	/**
	 * Module attributes elevated in the schema.
	 */
	public List<Attribute> getModuleAttributes() {
		return readAttributes(MODULE_TYPE, false);
	}

	/**
	 * Object attributes elevated in the schema.
	 */
	public List<Attribute> getObjectAttributes() {
		return readAttributes(OBJECT_TYPE, true);
	}

	/**
	 * The views whose columns are elevated in the schema, each with those columns.
	 */
	public List<View> getViews() {
		List<View> views = new ArrayList<View>();
		for (Element attribute : doorsAttributes(schema, OBJECT_TYPE)) {
			ElementDescription elevation = elevation(attribute);
			if (!COLUMN_QUERY.equals(elevation.getElementQuery()))
				continue;
			String viewName = doorsInfo(attribute, "view");
			View view = null;
			for (View v : views) {
				if (v.getName().equals(viewName))
					view = v;
			}
			if (view == null) {
				view = new View(viewName);
				views.add(view);
			}
			view.getColumns().add(new Column(elevation.getClauses().get(0).getAliasValue(), attribute.getAttribute("name"), true));
		}
		return views;
	}

	/**
	 * Writes the schema of the selected module and baseline with its elevated attributes and the
	 * elevated columns of every view of the module.
	 */
	public void saveAs(String xsdPath) throws DoorsSchemaException {
		Document out = parse(defaultSchemaUri);
		Element moduleType = complexType(out, MODULE_TYPE);
		Element objectType = complexType(out, OBJECT_TYPE);
		for (String type : new String[] { MODULE_TYPE, OBJECT_TYPE }) {
			for (Element attribute : doorsAttributes(out, type))
				attribute.getParentNode().removeChild(attribute);
		}
		Module module = data.getModule(data.getModuleID());
		Baseline baseline = module.getBaseline(data.getSelectedBaseline());
		if (baseline != null) {
			for (Attribute attribute : baseline.getAttributes()) {
				if (!attribute.isElevated())
					continue;
				Element doors = addAttribute(attribute.isScopeObjectAttribute() ? objectType : moduleType, attribute.getAttrElevationName(),
						ATTRIBUTE_QUERY, attribute.getAttrName());
				doors.setAttribute("type", attribute.getAttrType() == null ? "" : attribute.getAttrType());
			}
		}
		for (View view : module.getViews()) {
			for (Column column : view.getColumns()) {
				if (!column.isElevated())
					continue;
				Element doors = addAttribute(objectType, column.getColumnElevationName(), COLUMN_QUERY, column.getColumnName());
				doors.setAttribute("view", view.getName());
			}
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(out), new StreamResult(new File(xsdPath)));
		} catch (Exception e) {
			throw new DoorsSchemaException(xsdPath, e);
		}
	}

	private List<Attribute> readAttributes(String typeName, boolean isObjectAttribute) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (Element attribute : doorsAttributes(schema, typeName)) {
			ElementDescription elevation = elevation(attribute);
			if (ATTRIBUTE_QUERY.equals(elevation.getElementQuery()))
				attributes.add(new Attribute(elevation.getClauses().get(0).getAliasValue(), attribute.getAttribute("name"),
						doorsInfo(attribute, "type"), isObjectAttribute, true));
		}
		return attributes;
	}

	private static Document parse(String uri) throws DoorsSchemaException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			InputStream in = new URL(uri).openStream();
			try {
				return factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new DoorsSchemaException(uri, e);
		}
	}

	private static Element complexType(Document doc, String name) throws DoorsSchemaException {
		NodeList types = doc.getElementsByTagNameNS(XSD_NS, "complexType");
		for (int i = 0; i < types.getLength(); i++) {
			if (name.equals(((Element) types.item(i)).getAttribute("name")))
				return (Element) types.item(i);
		}
		throw new DoorsSchemaException(name);
	}

	/**
	 * The attributes of the named complex type that carry an elevation with a clause.
	 */
	private static List<Element> doorsAttributes(Document doc, String typeName) {
		List<Element> result = new ArrayList<Element>();
		try {
			NodeList attributes = complexType(doc, typeName).getElementsByTagNameNS(XSD_NS, "attribute");
			for (int i = 0; i < attributes.getLength(); i++) {
				ElementDescription elevation = elevation((Element) attributes.item(i));
				if (elevation != null && !elevation.getClauses().isEmpty())
					result.add((Element) attributes.item(i));
			}
		} catch (DoorsSchemaException e) {
			// a schema without the type has no such attributes
		}
		return result;
	}

	/**
	 * The first elevation in the appinfo of the attribute, read as the template side reads it.
	 */
	private static ElementDescription elevation(Element attribute) {
		NodeList appinfos = attribute.getElementsByTagNameNS(XSD_NS, "appinfo");
		for (int i = 0; i < appinfos.getLength(); i++) {
			for (Node node = appinfos.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
				ElementDescription elevation = SchemaUtils.getInstance().parseAnnotatedElevation(node);
				if (elevation != null)
					return elevation;
			}
		}
		return null;
	}

	/**
	 * The named attribute of the "doors" appinfo of the attribute; "" without one.
	 */
	private static String doorsInfo(Element attribute, String name) {
		NodeList nodes = attribute.getElementsByTagNameNS("*", DOORS);
		return nodes.getLength() == 0 ? "" : ((Element) nodes.item(0)).getAttribute(name);
	}

	/**
	 * Adds an xsd:attribute of type string whose appinfo holds the elevation of the DOORS attribute
	 * or column (query "attribute" or "dxlcol") and an empty "doors" element, and returns the latter.
	 */
	private static Element addAttribute(Element type, String name, String query, String doorsName) throws DoorsSchemaException {
		Document doc = type.getOwnerDocument();
		String prefix = type.getPrefix() == null ? "" : type.getPrefix() + ":";
		Element attribute = doc.createElementNS(XSD_NS, prefix + "attribute");
		attribute.setAttribute("name", name);
		attribute.setAttribute("type", prefix + "string");
		Element annotation = doc.createElementNS(XSD_NS, prefix + "annotation");
		Element appinfo = doc.createElementNS(XSD_NS, prefix + "appinfo");
		String elevation = com.torlavex.tpe.doors_schema.SchemaUtils.formAttributeAnnotation(query, "_value",
				Collections.singletonList(new Clause("name", doorsName)));
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			appinfo.appendChild(doc.importNode(factory.newDocumentBuilder().parse(new InputSource(new StringReader(elevation))).getDocumentElement(), true));
		} catch (Exception e) {
			throw new DoorsSchemaException(elevation, e);
		}
		Element doors = doc.createElementNS(null, DOORS);
		appinfo.appendChild(doors);
		annotation.appendChild(appinfo);
		attribute.appendChild(annotation);
		Node last = null;
		NodeList existing = type.getElementsByTagNameNS(XSD_NS, "attribute");
		if (existing.getLength() > 0)
			last = existing.item(existing.getLength() - 1).getNextSibling();
		type.insertBefore(attribute, last);
		return doors;
	}
}
