/*
 * A tree node that wraps a ModelSchema given through setTemplateObject and shows that schema's id
 * as its label. Its constructor sets a localized name and an icon. It has no children, since its
 * child link hooks are empty and isContainer is false. Property views get a SchemaSourceDescriptor
 * built around this node, and every clone attempt fails.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.views.properties.sourceDescriptors.SchemaSourceDescriptor;

import org.eclipse.ui.views.properties.IPropertySource;

public class SchemaModel extends AltairTemplateNode {

	/**
	 * Null until setTemplateObject runs; while it is null, getLabel falls back to the base class
	 * label.
	 */
	private ModelSchema schema = null;
	
	public SchemaModel() {
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.schema.name"));		
		getFigureProperties().setIcon("/icons/dtool16/addDataSchema.gif");
		
	}
	
	public String getTag() {
		return "source";
	}
	
	@Override
	public String getLabel() {
		if (schema != null)
			return schema.getId();
		else
			return super.getLabel();
	}
	
	@Override
	protected void makeTemplateLink(AltairTemplateNode child, int index) {
	}

	@Override
	protected void removeTemplateLink(AltairTemplateNode child) {
	}

	@Override
	public Object getTemplateObject() {
		return this.schema;
	}
	
	public void setTemplateObject(Object object) {
		// A non-null object of any other type throws ClassCastException here; passing null clears
		// the schema.
		this.schema = (ModelSchema)object;
	}
	
	@Override
	public String getText() {
		return null;
	}
	
	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always throws with a localized message, so a schema node cannot be duplicated through
		// clone.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage("exception.cloned_not_supported.schema"));
	}

	/**
	 * Builds a new descriptor on each IPropertySource request; every other key goes to the base
	 * class.
	 */
	public Object getAdapter(Class key) {
		if (key == IPropertySource.class) {
			return new SchemaSourceDescriptor(this);
		}
		return super.getAdapter(key);
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return null;
	}
	
}
