/*
 * Shows a Feature's properties in the Eclipse properties view and turns edits into undoable
 * commands. Each Property object serves as its own descriptor id: read-only properties get a
 * read-only text descriptor and editable ones a text dialog descriptor. getPropertyValue wraps a
 * value as ExpressionData for the dialog. setPropertyValue reduces the edited value to a string
 * and runs a ChangeFormatPropertyCommand on the studio's shared command stack.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.ReadOnlyTextPropertyDescriptor;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.TextDialogPropertyDescriptor;

import java.util.ArrayList;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

public class TemplateMetadataSourceDescriptor 
implements IPropertySource 
{

    private Feature metadata = null;
    private AltairElementModel model = null;
    
    
    
    public TemplateMetadataSourceDescriptor(AltairElementModel model, Feature metadata) {
		super();
		this.metadata = metadata;
		this.model = model;
	}

	public Object getEditableValue() {
        return null;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
    	ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
        // The Property itself is the descriptor id, so getPropertyValue and setPropertyValue can
        // match ids against metadata's properties by identity.
        for( Property prop : metadata.getProperties() ){
       	    if( ! prop.isEditable() )
                properties.add(new ReadOnlyTextPropertyDescriptor(prop, prop.getName()));
            else
                properties.add( new TextDialogPropertyDescriptor(prop, prop.getName()) );
        }
        return properties.toArray( new IPropertyDescriptor[0]);
    }

    public Object getPropertyValue(Object id) {
    	Object value = null;
    	for( Property prop : metadata.getProperties() ){
    		// The match is by reference, so an id that is not one of metadata's properties leaves
    		// value null.
    		if( prop == id ){
    			ConstantExpression expr = null;
    			// Only String content becomes a constant expression. For other content expr stays
    			// null and the dialog has only the raw value in alternate.
    			if( prop.getValue().getContent() instanceof String ){
    				expr = (ConstantExpression) ExpressionFactory.makeExpression(ExpressionType.constant );
    				expr.setComponent( "content", prop.getValue().getContent()  );
    			}
    			DomainValue dv = new DomainValue();
    			// Accepting any value means the dialog imposes no domain restriction on what the
    			// user types.
    			dv.setAcceptAny(true);
    			ExpressionData exprdata = new ExpressionData( expr, null, StudioRepository.getInstance().getTemplate() );
    			exprdata.alternate = prop.getValue().getRawValue();
    		    // Only constant expressions are allowed because setPropertyValue can turn only a
    		    // ConstantExpression into the String it stores.
    		    exprdata.addAllowedType( ExpressionType.constant );
    		    exprdata.setProperty( prop.getName() );
    		    exprdata.setPropertyDomain( dv );
    	    	value = exprdata; 
    		}
    	}
    	return value;
    }

    public boolean isPropertySet(Object id) {
        return false;
    }

    public void resetPropertyValue(Object id) {
        
    }

    public void setPropertyValue(Object id, Object value) {
        if( id instanceof Property ) {
        	
        	// A value may arrive either as a plain object or as the ExpressionData built in
        	// getPropertyValue; a constant expression is reduced to its value's text.
        	Object setvalue = value;
        	if( value instanceof ExpressionData ){
        		setvalue = ((ExpressionData)value).getExpression();
        		if( setvalue instanceof ConstantExpression){
        			setvalue = ((ConstantExpression)setvalue).getValue().toString();
        		}
        	}
        	// Anything that does not end up as a String, such as a null or non-constant
        	// expression, is dropped without a command.
        	if( setvalue instanceof String ){
				Property prop = (Property)id;
				CommandStack stack = StudioRepository.getInstance().getCommandStack();

	        	// Going through the command stack makes the change undoable with the editor's
	        	// other commands.
	        	ChangeFormatPropertyCommand command = new ChangeFormatPropertyCommand(model, prop, setvalue );
	            stack.execute( command );

        	}
        }
    }

}
