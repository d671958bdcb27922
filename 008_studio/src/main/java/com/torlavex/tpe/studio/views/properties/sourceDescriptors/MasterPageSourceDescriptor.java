/*
 * Shows a master page's name and layout in the properties view. The Name row maps to the page id,
 * and edits to it become a rename command on the shared command stack. The Format row opens a
 * FeatureSourceDescriptor over the page layout. That source applies its own edits, so
 * setPropertyValue makes no command for that row.
 */
package com.torlavex.tpe.studio.views.properties.sourceDescriptors;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.studio.editor.commands.properties.MasterPageNameChangeCommand;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.views.properties.propertyDescriptors.GenericPropertyDescriptor;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class MasterPageSourceDescriptor implements IPropertySource {
	private enum PropertyDescriptorID { 
		page_id, 
		format 
	}
	private AltairMasterPageModel model = null;
	private MasterPage masterpage = null;
	public MasterPageSourceDescriptor(AltairMasterPageModel model) {
		this.model = model;
		// The cast assumes the model wraps a MasterPage.
		this.masterpage = (MasterPage)model.getTemplateObject();
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();
		properties.add(new TextPropertyDescriptor(PropertyDescriptorID.page_id, "Name"));
		properties.add(new GenericPropertyDescriptor(PropertyDescriptorID.format, "Format"));
		return properties.toArray(new IPropertyDescriptor[0]);
	}

	public Object getPropertyValue(Object id) {
		if(id == PropertyDescriptorID.page_id) 
			return masterpage.getId();
		else if(id == PropertyDescriptorID.format){
			// A new, unattached Element tagged "masterpage" is passed, so the feature rows use
			// dialog editing and the property domain lookup uses that tag.
			Element e = new Element();
			e.setTag("masterpage");
			return new FeatureSourceDescriptor(model, masterpage.getLayout(), e);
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
		// Only the name produces a command; the edited text cell value is passed on as a string.
		if(id == PropertyDescriptorID.page_id)
			command = new MasterPageNameChangeCommand(this.model, value.toString());
		else if(id == PropertyDescriptorID.format){
		}

		if(command != null){
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			stack.execute(command);
		}
	}
}
