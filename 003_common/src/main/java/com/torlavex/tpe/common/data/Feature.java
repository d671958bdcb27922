/*
 * A tree node that carries an optional tag, id and type, an ordered list of properties and an
 * ordered list of child features. visit walks the tree depth first for a Visitor. It announces
 * each node with its non-null tag, id and type, visits its child features before its own
 * properties, and then closes the node. copyFeature builds a new tree in which each copied child
 * keeps its tag and gets an empty id. Each copied property is rebuilt from its name and the raw
 * text of its value.
 */
package com.torlavex.tpe.common.data;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feature implements Visitable {

	private String tag = null;
	private String id = null;
	private String type = null;
	private List<Property> properties = new ArrayList<Property>();
	private List<Feature> features = new ArrayList<Feature>();

	public Feature() {

	}

	public Feature(String id, String tag) {
		this.id = id;
		this.tag = tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return this.tag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void addProperty(Property property) {
		this.properties.add(property);
	}

	/**
	 * If other is not in the list, indexOf gives -1 and the new property goes at the end instead.
	 * With [a, b], addPropertyBefore(x, b) gives [a, x, b], while an absent other gives [a, b, x].
	 */
	public void addPropertyBefore(Property property, Property other) {
		int index = this.properties.indexOf(other);
		if (index >= 0)
			this.properties.add(index, property);
		else
			this.properties.add(property);
	}

	/**
	 * Uses the same fallback to the end as addPropertyBefore. With [a, b], addPropertyAfter(x, a)
	 * gives [a, x, b].
	 */
	public void addPropertyAfter(Property property, Property other) {
		int index = this.properties.indexOf(other);
		if (index >= 0)
			this.properties.add(index + 1, property);
		else
			this.properties.add(property);
	}

	/**
	 * Returns the live list, so a caller that changes it changes this feature.
	 */
	public List<Property> getProperties() {
		return this.properties;

	}

	public void removeProperty(Property prop) {
		properties.remove(prop);
	}

	public void addFeature(Feature feature) {
		this.features.add(feature);
	}

	public List<Feature> getFeatures() {
		return this.features;
	}

	public Feature copyFeature() {
		Feature newfeature = new Feature();
		copyFeatures(this, newfeature);
		return newfeature;

	}

	/**
	 * One props map is built and passed to both handleBegin and handleEnd. When handleBegin
	 * returns false, the children and properties are skipped, but handleEnd still runs, so every
	 * begin is paired with an end.
	 */
	public void visit(Visitable parent, Visitor v) {
		Map<String, Object> props = new HashMap<String, Object>();
		if (getTag() != null)
			props.put("tag", getTag());
		if (getId() != null)
			props.put("id", getId());
		if (getType() != null)
			props.put("type", getType());
		boolean visitMore = v.handleBegin(parent, this, props);
		if (visitMore) {
			for (Feature f : getFeatures()) {
				f.visit(this, v);
			}
			for (Property p : getProperties()) {
				p.visit(this, v);
			}
		}
		v.handleEnd(parent, this, props);
	}

	/**
	 * Each child's properties are copied right after the child is added to the target. The
	 * recursive call then copies only deeper children: its closing check sees a non-empty child
	 * list and does not copy that child's properties again.
	 */
	protected void copyFeatures(Feature sourceFeature, Feature targetFeature) {

		for (Feature feature : sourceFeature.getFeatures()) {

			// The copy gets an empty id and the source child's tag.
			Feature newfeature = new Feature("", feature.getTag());
			targetFeature.addFeature(newfeature);
			copyProperties(feature, newfeature);
			if (feature.getFeatures().size() != 0)
				copyFeatures(feature, newfeature);

		}

		// Reached with a source that has no child features, in which case its own properties are
		// copied into the target.
		if (sourceFeature.getFeatures().size() == 0) {
			copyProperties(sourceFeature, targetFeature);
		}
	}

	protected void copyProperties(Feature sourceFeature, Feature targetFeature) {

		for (Property prop : sourceFeature.getProperties()) {
			// getRawValue flattens a nested Value into one string, so each copy keeps only text.
			// The second argument is always the empty string.
			targetFeature.addProperty(PropertyUtils.makeProperty(prop.getName(), "", prop.getValue().getRawValue()));
		}
	}

	public void removeFeature(Feature feature) {
		features.remove(feature);
	}
}
