/*
 * Shows a data source in the Eclipse property sheet as two text properties, its ID and the URI of
 * its model schema. The data source is taken from the model once, in the constructor, and
 * getPropertyValue reads both values from it each time it is called.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class DataSourceSourceDescriptor implements IPropertySource {


	private DataSourceModel model = null;
	private DataSource dataSource = null;
	
	public DataSourceSourceDescriptor(DataSourceModel model) {
		this.model = model;
		// The template object of the model must be a DataSource; the cast throws
		// ClassCastException otherwise.
		this.dataSource = (DataSource)model.getTemplateObject();
	}

	public Object getEditableValue() {
		
		return null;
	}

	/**
	 * Returns the property descriptors for this data source:
	 * its ID and its URI.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		 
		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
		properties.add(new TextPropertyDescriptor("ID", "ID"));
		properties.add(new TextPropertyDescriptor("URI", "URI"));
		
		return properties.toArray(new IPropertyDescriptor[0]);
	}

	public Object getPropertyValue(Object id) {

		// Ids are the plain strings used for the descriptors, so they are compared with equals;
		// any other id yields null.
		if (id.equals("ID")) 
			return dataSource.getDataSourceID();
		else if (id.equals("URI"))
			return dataSource.getModelSchema().getURI();
		
		return null;
	}

	public boolean isPropertySet(Object id) {
		
		return false;
	}

	public void resetPropertyValue(Object id) {
		
		
	}

	public void setPropertyValue(Object id, Object value) {
		
	}
}
