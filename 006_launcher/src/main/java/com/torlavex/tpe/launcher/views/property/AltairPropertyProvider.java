/*
 * Adapts one document element's properties to the Eclipse properties view. The constructor copies
 * each named Property from the element, then builds one descriptor per visible property, picking
 * the editor kind from editability and the type string. The Property objects themselves act as
 * descriptor ids, so getPropertyValue and setPropertyValue cast the id back to Property. Each
 * write replaces the property's Value and then notifies the repository.
 */
package com.torlavex.tpe.launcher.views.property;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.views.property.descriptor.BrowsePropertyDescriptor;
import com.torlavex.tpe.launcher.views.property.descriptor.CheckBoxPropertyDescriptor;
import com.torlavex.tpe.launcher.views.property.descriptor.EditableTextPropertyDescriptor;
import com.torlavex.tpe.launcher.views.property.descriptor.PasswordPropertyDescriptor;
import com.torlavex.tpe.launcher.views.property.descriptor.ReadOnlyTextPropertyDescriptor;
import com.torlavex.tpe.report.api.AltairDocumentElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

public class AltairPropertyProvider implements IPropertySource {
	private String rootLabel = null;
	/**
	 * Properties in the order the element's name iterator yields them; filled only by the
	 * constructor.
	 */
	final private List<Property> propertyListCurr = new ArrayList<Property>();
	private static final String PROPERTY_TYPE_PASSWORD = "password";
	private IPropertyDescriptor[] propDescriptorList = null;
	
	public AltairPropertyProvider(AltairDocumentElement elem) {
		Iterator<String> it = elem.getProperties().iterator();
		while(it.hasNext()) {
			
			String propName = it.next();
			Property prop = elem.getProperty(propName);
			propertyListCurr.add(prop);				
 		}
		// Descriptors are built once here, so later changes to a property's visibility,
		// editability or type do not change the rows the view shows.
		propDescriptorList = getPropDescriptors();
	}

	/** 
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	public Object getEditableValue() {
		return this;
	}

	/**
	 * Returns the property descriptors built when this provider was created.
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return propDescriptorList;
	}
	
	/**
	 * Hidden properties get no descriptor, and visible read-only ones get a read-only text row.
	 * Editable ones are matched on the exact, case-sensitive type "password", "URI" or "boolean",
	 * and any other or null type falls back to editable text; an editable property typed "uri"
	 * therefore gets a plain text editor.
	 */
	private IPropertyDescriptor[] getPropDescriptors() {
		List<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();
		Iterator<?> it = propertyListCurr.iterator();
		while(it.hasNext()) {
			Property prop = (Property)it.next();
			
			if(prop.isVisible()) {
				if(prop.isEditable()) {
					if(prop.getType() != null && prop.getType().equals(PROPERTY_TYPE_PASSWORD)) {
						PasswordPropertyDescriptor ppd1 = new PasswordPropertyDescriptor(prop, prop.getName());
						descriptors.add(ppd1);
						ppd1.setCategory(this.rootLabel);
					} else if(prop.getType() != null && prop.getType().equals("URI")) {
						BrowsePropertyDescriptor browsePD1 = new BrowsePropertyDescriptor(prop, prop.getName());
						descriptors.add(browsePD1);
						browsePD1.setCategory(this.rootLabel);						
					} else if(prop.getType() != null && prop.getType().equals("boolean")) {
						CheckBoxPropertyDescriptor cbPD1 = new CheckBoxPropertyDescriptor(prop, prop.getName());
						descriptors.add(cbPD1);
						cbPD1.setCategory(this.rootLabel);						
					}
					else {
						EditableTextPropertyDescriptor tpd1 = new EditableTextPropertyDescriptor(prop, prop.getName());
						descriptors.add(tpd1);
						tpd1.setCategory(this.rootLabel);
					}
				} else {
					ReadOnlyTextPropertyDescriptor rotpd1 = new ReadOnlyTextPropertyDescriptor(prop, prop.getName());
					descriptors.add(rotpd1);
					rotpd1.setCategory(this.rootLabel);
				}
			}
		}
		// Passing an empty array lets toArray allocate one of the right size; with no visible
		// properties the result is empty.
		IPropertyDescriptor[] arr = {};
		return descriptors.toArray(arr);
	} 
	
	/**
	 * Retrieve property values
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	public Object getPropertyValue(Object id) {
		// Password-typed values are wrapped in PasswordProperty; all others are returned as the
		// raw value.
		if(((Property)id).getType() != null && ((Property)id).getType().equals(PROPERTY_TYPE_PASSWORD)) {
			return new PasswordProperty((((Property)id).getValue()).getRawValue());
		} else {
			return (((Property)id).getValue().getRawValue());
		}
	}

	/** 
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
	 */
	public boolean isPropertySet(Object id) {
		
		return false;
	}
	
	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
	 */
	public void resetPropertyValue(Object id) {
	}
	
	/**
	 * Sets property values
	 * 
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
	 */
	public void setPropertyValue(Object id, Object value) {
		// The id is the Property instance handed to the descriptor, so the new value goes straight
		// into the element's own property object.
		Property p = (Property)id;
		if(p.getName().equals(PROPERTY_TYPE_PASSWORD)) {
			// Both branches keep the old Value's tag and store the new value as text, so a null
			// value throws NullPointerException before anything is stored.
			p.setValue(new Value(p.getValue().getTag(),value.toString()));
		} else {
			p.setValue(new Value(p.getValue().getTag(),value.toString()));
		}
		// Runs after every write, once the value is set.
		AltairRepository.getInstance().notifyPropertyChangeValue();
	}
}
