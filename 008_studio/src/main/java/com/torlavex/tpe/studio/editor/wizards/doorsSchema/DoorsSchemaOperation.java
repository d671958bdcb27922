package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Baseline;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Module;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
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

/**
 * Reads and writes the XSD of a DOORS data source. The schema has a "module" element (type
 * moduleType, attributes module_id, module_name, baseline) holding nested "object" elements (type
 * objectType). Each elevated DOORS module attribute is an xsd:attribute of moduleType, each
 * elevated object attribute or view column an xsd:attribute of objectType; its name is the
 * elevation name and its appinfo holds a "doors" element naming the DOORS attribute (attribute,
 * type) or column (column, view).
 * The schema is read from the edited file, or from the default schema for a new one; saveAs
 * writes the wizard data into a copy of the default schema.
 */
public class DoorsSchemaOperation {

	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	private static final String MODULE_TYPE = "moduleType";
	private static final String OBJECT_TYPE = "objectType";
	private static final String DOORS = "doors";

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
			Element doors = doorsInfo(attribute);
			if (!doors.hasAttribute("column"))
				continue;
			View view = null;
			for (View v : views) {
				if (v.getName().equals(doors.getAttribute("view")))
					view = v;
			}
			if (view == null) {
				view = new View(doors.getAttribute("view"));
				views.add(view);
			}
			view.getColumns().add(new Column(doors.getAttribute("column"), attribute.getAttribute("name"), true));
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
		setFixed(moduleType, "module_id", data.getModuleID());
		setFixed(moduleType, "module_name", data.getModuleName());
		setFixed(moduleType, "baseline", data.getSelectedBaseline());

		Baseline baseline = module.getBaseline(data.getSelectedBaseline());
		if (baseline != null) {
			for (Attribute attribute : baseline.getAttributes()) {
				if (!attribute.isElevated())
					continue;
				Element doors = addAttribute(attribute.isScopeObjectAttribute() ? objectType : moduleType, attribute.getAttrElevationName());
				doors.setAttribute("attribute", attribute.getAttrName());
				doors.setAttribute("type", attribute.getAttrType() == null ? "" : attribute.getAttrType());
			}
		}
		for (View view : module.getViews()) {
			for (Column column : view.getColumns()) {
				if (!column.isElevated())
					continue;
				Element doors = addAttribute(objectType, column.getColumnElevationName());
				doors.setAttribute("column", column.getColumnName());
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
			Element doors = doorsInfo(attribute);
			if (doors.hasAttribute("attribute"))
				attributes.add(new Attribute(doors.getAttribute("attribute"), attribute.getAttribute("name"),
						doors.getAttribute("type"), isObjectAttribute, true));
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
	 * The attributes of the named complex type that carry a DOORS appinfo.
	 */
	private static List<Element> doorsAttributes(Document doc, String typeName) {
		List<Element> result = new ArrayList<Element>();
		try {
			NodeList attributes = complexType(doc, typeName).getElementsByTagNameNS(XSD_NS, "attribute");
			for (int i = 0; i < attributes.getLength(); i++) {
				if (doorsInfo((Element) attributes.item(i)) != null)
					result.add((Element) attributes.item(i));
			}
		} catch (DoorsSchemaException e) {
			// a schema without the type has no such attributes
		}
		return result;
	}

	private static Element doorsInfo(Element attribute) {
		NodeList nodes = attribute.getElementsByTagNameNS("*", DOORS);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static void setFixed(Element type, String name, String value) {
		NodeList attributes = type.getElementsByTagNameNS(XSD_NS, "attribute");
		for (int i = 0; i < attributes.getLength(); i++) {
			Element attribute = (Element) attributes.item(i);
			if (name.equals(attribute.getAttribute("name")) && value != null)
				attribute.setAttribute("fixed", value);
		}
	}

	/**
	 * Adds an xsd:attribute of type string with an empty DOORS appinfo and returns that appinfo.
	 */
	private static Element addAttribute(Element type, String name) {
		Document doc = type.getOwnerDocument();
		String prefix = type.getPrefix() == null ? "" : type.getPrefix() + ":";
		Element attribute = doc.createElementNS(XSD_NS, prefix + "attribute");
		attribute.setAttribute("name", name);
		attribute.setAttribute("type", prefix + "string");
		Element annotation = doc.createElementNS(XSD_NS, prefix + "annotation");
		Element appinfo = doc.createElementNS(XSD_NS, prefix + "appinfo");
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
