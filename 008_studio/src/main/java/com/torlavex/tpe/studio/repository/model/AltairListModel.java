package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairListModel</code>
 * 
 * Model representing a list element in a template document.
 * Inherits from AltairElementModel and implements methods for getting/initializing 
 * model properties. Complements icon set, messageBundle, etc.
 */
public class AltairListModel extends AltairElementModel{
	/**
	 * Creates the AltairListModel. sets default icon and messages
	 */
	public AltairListModel(){
		super();
		
		// The display name comes from the bundle under model.list.name.
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.list.name"));
		getFigureProperties().setIcon("/icons/pal/tool_list.gif");
		// The label is hidden, so the list is drawn without its name.
		getLayout().setShowLabel(false);
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return true
	 */
	public boolean isContainer() {
		// Lists hold child elements.
		return true;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>. 
	 * @return "list".
	 * 			
	 */
	public String getTag(){
		return "list";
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
