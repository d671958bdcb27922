package com.torlavex.tpe.common.dataset;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDSchema;

/**
 * A feature represent schema as follows: <definition type="type" schema="UUID"
 * URI="uri"> <property name="type" value="Tau"/> <property name="id"
 * value="UUID"/> <property name="URI" value="uri"/> </definition>
 * 
 * In memory we need to keep a reference to this feature and the schema itself.
 */
public class ModelSchema implements Visitable {

	public static String TYPE_DOORS = "DOORS";

	public static String TYPE_TAU = "Tau";

	public static String TYPE_GENERIC = "Generic XML";

	public static List<String> getSupportedTypes() {
		List<String> l = new ArrayList<String>(3);
		l.add(TYPE_GENERIC);
		l.add(TYPE_DOORS);
		l.add(TYPE_TAU);
		return l;
	}

	private Feature metadata = null;

	private XSDSchema schema = null;

	public ModelSchema() {

	}

	public void setContent(Feature content) {
		this.metadata = content;
	}

	public String getId() {
		return PropertyUtils.findProperty(metadata, "id").getValue().getRawValue();
	}

	/**
	 * 
	 * @return DOORS, Tau, Generic XML. TODO use constants
	 */
	public String getType() {
		return PropertyUtils.findProperty(metadata, "type").getValue().getRawValue();
	}

	/**
	 * 
	 * @param type -
	 *            can be DOORS, Tau, Generic XML. This is just used to
	 *            indicate the schema type
	 */
	public void setType(String type) {
		Property prop = PropertyUtils.findProperty(metadata, "type");
		if (prop != null)
			prop.setValue(new Value("", type));
	}

	public String getURI() {
		return PropertyUtils.findProperty(metadata, "URI").getValue().getRawValue();
	}

	/**
	 * 
	 * @param uri -
	 *            the schema URI
	 */
	public void setURI(String uri) {
		Property prop = PropertyUtils.findProperty(metadata, "URI");
		prop.setValue(new Value("", uri));
	}

	public XSDSchema getSchema() {
		return this.schema;
	}

	/**
	 * 
	 * @param schema -
	 *            XSDSchema
	 */
	public void setSchema(XSDSchema schema) {
		this.schema = schema;
	}

	public void visit(Visitable parent, Visitor v) {
		if (v.handleBegin(parent, this, null)) {
			if (metadata != null) {
				metadata.visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}

}
