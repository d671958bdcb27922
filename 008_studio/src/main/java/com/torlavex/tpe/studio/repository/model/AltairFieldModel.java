package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairFieldModel</code>
 * 
 * Model representing a field element in a template document. Inherits from
 * AltairElementModel and implements methods for getting/initializing model
 * properties. Complements icon set, messageBundle, default horizontal layout,
 * etc.
 */
public class AltairFieldModel extends AltairElementModel{
	/**
	 * Creates the AltairFieldModel. Set default horizontal layout
	 * and messages. Does not display label.
	 */
	public AltairFieldModel(){
		super();
		// Fields may sit side by side with siblings; layout already exists after super().
		layout.setHorizontalAllowed(true);
		
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.field.name"));
		getFigureProperties().setIcon("/icons/pal/tool_field.gif");
		// The label is hidden, so the field is drawn without its name.
		getLayout().setShowLabel(false);
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return false
	 */
	public boolean isContainer(){
		// Fields are leaves, overriding the container default of AltairElementModel.
		return false;
	}
	/**
	 * Overrides <code>AltairElementModel.getTag()</code>. 
	 * @return "field".
	 * 			
	 */
	public String getTag(){
		return "field";
	}
	
	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 			
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
