package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairListItemModel</code>
 * 
 * Model representing a list detail element in a template document.
 * Inherits from AltairElementModel and implements methods for getting/initializing 
 * model properties. Complements icon set, messageBundle, etc.
 */
public class AltairListItemModel extends AltairElementModel{
	/**
	 * Creates the AltairListItemModel. sets default icon and messages
	 */
	public AltairListItemModel(){
		super();
		
		// The message key uses list_detail, while the tag is list-detail.
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.list_detail.name"));
		getFigureProperties().setIcon("/icons/pal/tool_listitem.gif");
		// The label is hidden, so the list detail is drawn without its name.
		getLayout().setShowLabel(false);
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return true
	 */
	public boolean isContainer() {
		// List details hold child elements.
		return true;
	}
	
	/**
	 * Overrides <code>AltairElementModel.getTag()</code>. 
	 * @return "list-detail".
	 * 			
	 */
	public String getTag(){
		// The tag is hyphenated; code matching tags must use this exact string.
		return "list-detail";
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
