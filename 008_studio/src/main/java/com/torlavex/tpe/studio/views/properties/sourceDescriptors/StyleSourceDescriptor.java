/*
 * Shows a style's name and formatting in the properties view, in the same way
 * MasterPageSourceDescriptor does for master pages. The Name row reads the style id, and edits to
 * it become a StyleNameChangeCommand on the shared command stack. The Format row opens a
 * FeatureSourceDescriptor over the style's format info. That source handles its own edits, so no
 * command is made for it here.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.commands.properties.StyleNameChangeCommand;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.GenericPropertyDescriptor;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class StyleSourceDescriptor implements IPropertySource {
	private enum PropertyDescriptorID { 
		style_id, 
		format 
	}
	private StyleModel model = null;
	private Style style = null;
	public StyleSourceDescriptor(StyleModel model) {
		this.model = model;
		// The cast assumes the model wraps a Style.
		this.style = (Style)model.getTemplateObject();
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
		properties.add(new TextPropertyDescriptor(PropertyDescriptorID.style_id, "Name"));
		properties.add(new GenericPropertyDescriptor(PropertyDescriptorID.format, "Format"));
		return properties.toArray(new IPropertyDescriptor[0]);
	}

	public Object getPropertyValue(Object id) {
		if(id == PropertyDescriptorID.style_id) 
			return style.getId();
		else if(id == PropertyDescriptorID.format){
			// An unattached Element tagged "style" turns on dialog editing in the feature rows and
			// supplies the tag used for the property domain lookup.
			Element e = new Element();
			e.setTag("style");
			return new FeatureSourceDescriptor(model, style.getFormatInfo(), e);
		}
			
		return null;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {
		Command command = null;
		// Only the Name row produces a command; the new name is the text cell value in string
		// form.
		if(id == PropertyDescriptorID.style_id)
			command = new StyleNameChangeCommand(this.model, value.toString());
		else if(id == PropertyDescriptorID.format){
		}

		if(command != null){
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			stack.execute(command);
		}
	}
}
