/*
 * Shows a data schema's id, type and URI as text rows in the properties view. Values are read
 * straight from the ModelSchema held by the model. Of the three rows, only type turns an edit into
 * a command, a SchemaTypeChangeCommand run on the shared command stack. Edits to the other two
 * rows change nothing.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.studio.editor.commands.properties.SchemaTypeChangeCommand;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.SchemaModel;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class SchemaSourceDescriptor implements IPropertySource {

	private enum PropertyDescriptorID { 
		schema_id,
		schema_uri,
		schema_type
	}

	private ModelSchema schema = null;
	private SchemaModel model = null;
	public SchemaSourceDescriptor(SchemaModel model){
		this.model = model;
		// The cast assumes the model wraps a ModelSchema.
		this.schema = (ModelSchema)model.getTemplateObject();
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
		// Rows are keyed by the private enum constants, which getPropertyValue and
		// setPropertyValue compare by identity.
		properties.add(new TextPropertyDescriptor(PropertyDescriptorID.schema_id, "id"));
		properties.add(new TextPropertyDescriptor(PropertyDescriptorID.schema_type, "type"));
		properties.add(new TextPropertyDescriptor(PropertyDescriptorID.schema_uri, "uri"));
		return properties.toArray(new IPropertyDescriptor[0]);
	}

	public Object getPropertyValue(Object id) {
		if(id == PropertyDescriptorID.schema_id) 
			return schema.getURI();
		else if(id == PropertyDescriptorID.schema_type) 
			return schema.getType();
		else if(id == PropertyDescriptorID.schema_uri) 
			return schema.getURI();
		
		return null;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
		
	}

	public void setPropertyValue(Object id, Object value) {
		Command command = null;
		// The edited text is passed on as a string; other ids fall through with command still
		// null, so nothing runs.
		if(id == PropertyDescriptorID.schema_type){
			command = new SchemaTypeChangeCommand(this.model, value.toString());
		}		

		if(command != null){
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			stack.execute(command);
		}
	}
}
