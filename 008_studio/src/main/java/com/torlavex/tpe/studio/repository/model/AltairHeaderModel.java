package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairHeaderModel</code>
 * 
 * Model representing a header element in a template document.
 * Inherits from AltairElementModel and implements methods for getting/
 * initializing model properties. 
 * Complements icon set, messageBundle, etc.
 */
public class AltairHeaderModel extends AltairElementModel {

	/**
	 * Creates the AltairHeaderModel. Sets default icon and messages.
	 */
	public AltairHeaderModel() {
		super();
		
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.header.name"));
		// The icon lives outside /icons/pal/, unlike the palette element icons.
		getFigureProperties().setIcon("/icons/header.gif");
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return true
	 */
	public boolean isContainer() {
		return true;
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.canDelete()</code>.
	 * 
	 * @return false
	 */
	public boolean canDelete() {
		// Headers can be neither deleted nor copied, and clone() always throws.
		return false;
	}

	/**
	 * Method that indicates if Model representing header can be copied.
	 * 
	 * @return false
	 */
	public boolean canCopy() {
		return false;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>.
	 * 
	 * @return "header".
	 */
	public String getTag() {
		return "header";
	}

	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Headers cannot be cloned.
	 * 
	 * @throws CloneNotSupportedException always.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Because AltairElementModel.clone() clones every child, cloning any parent that holds a
		// header also fails here.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage("exception.cloned_not_supported.header"));
	}
}
