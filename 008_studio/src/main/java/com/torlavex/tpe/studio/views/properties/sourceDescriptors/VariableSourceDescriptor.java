/*
 * Shows a template variable's name and default value as two editable text properties, keyed by a
 * private enum. Reads come straight from the TemplateVariable taken from the model at
 * construction. Writes become a name or value change command, executed on the studio's shared
 * command stack so they can be undone.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.studio.editor.commands.properties.VariableNameChangeCommand;
import com.torlavex.tpe.studio.editor.commands.properties.VariableValueChangeCommand;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class VariableSourceDescriptor 
implements IPropertySource 
{

    /**
     * The constants serve as descriptor ids and are compared by identity in getPropertyValue and
     * setPropertyValue.
     */
    private static enum PropertyDescriptorID {
    	variable_id,
    	variable_default
    }
    
    private VariableModel model = null;
    private TemplateVariable variable = null;

    public VariableSourceDescriptor( VariableModel model ) {
    	super();
       	this.model = model;
       	// The model's template object must be a TemplateVariable, or the cast throws
       	// ClassCastException here.
       	this.variable = (TemplateVariable)model.getTemplateObject();
    }
    
    public Object getEditableValue() {
        return null;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
        ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
        
        properties.add(new TextPropertyDescriptor(PropertyDescriptorID.variable_id, "Name"));
        properties.add(new TextPropertyDescriptor(PropertyDescriptorID.variable_default, "Default value"));
        
        return properties.toArray( new IPropertyDescriptor[0]);
    }

    public Object getPropertyValue(Object id) {
    	// The default value is shown as its raw text; an unknown id falls through to null.
    	if( id == PropertyDescriptorID.variable_id )
    		return variable.getName();
    	else if( id == PropertyDescriptorID.variable_default )
    		return variable.getDefaultValue().getRawValue();
        return null;
    }

    public boolean isPropertySet(Object id) {
        return false;
    }

    public void resetPropertyValue(Object id) {
        
    }

    public void setPropertyValue(Object id, Object value) {
    	Command command = null;
    	if( id == PropertyDescriptorID.variable_id ){
    		// value.toString() means a null value throws NullPointerException instead of clearing
    		// the name.
    		command = new VariableNameChangeCommand( model, value.toString() );
    	}else if( id == PropertyDescriptorID.variable_default ){
    		command = new VariableValueChangeCommand( model, value.toString() );    	}

    	// An id matching neither constant leaves command null, so nothing is executed.
    	if( command != null ){
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
	        stack.execute( command );
    	}
    }
}
