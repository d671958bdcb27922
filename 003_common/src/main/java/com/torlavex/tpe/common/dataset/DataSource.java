package com.torlavex.tpe.common.dataset;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The DataSource is a source of information for template engine. Each source can refer to some URI.
 * The DataSource can contain one or more data instance in presentation as a list of Features
 * with inherited features: Properties and Carrier.
 * 
 */
public class DataSource implements Visitable {

	private static final String ID = "id"; //$NON-NLS-1$

	private static final String SCHEMA = "schema"; //$NON-NLS-1$

	private static final String DEFINITION = "definition"; //$NON-NLS-1$

	private String URI = null;

	private ModelSchema modelSchema = null;

	private List<Feature> features = new ArrayList<Feature>();

	public void setURI(String URI) {
		this.URI = URI;
	}

	public String getURI() {
		return URI;
	}

	public void setModelSchema(ModelSchema schema) {
		this.modelSchema = schema;
	}

	public ModelSchema getModelSchema() {
		return this.modelSchema;
	}

	public void setFeatures(List<Feature> features) {
		this.features = features;
	}

	public void addFeature(Feature feature) {
		this.features.add(feature);
	}

	public List<Feature> getFeatures() {
		return this.features;
	}

	/**
	 * @return the schema id of the first definition feature, or null if there is none
	 */
	public String getModelSchemaId() {
		for (Feature f : this.features) {
			if (f.getTag().equals(DEFINITION)) {
				Property p = PropertyUtils.findProperty(f, SCHEMA);
				Value v = p.getValue();
				return v.getRawValue();
			}
		}
		return null;
	}

	public String getDataSourceID() {
		for (Feature f : this.getFeatures()) {
			if (f.getTag().equals(DEFINITION)) {
				Property p = PropertyUtils.findProperty(f, ID);
				Value v = p.getValue();
				return v.getRawValue();
			}
		}
		return null;
	}

	public void visit(Visitable parent, Visitor v) {
		if (v.handleBegin(parent, this, null)) {
			for (Feature f : this.getFeatures()) {
				f.visit(this, v);
			}
		}
		v.handleEnd(parent, this, null);
	}

}
