package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairFooterModel</code>
 * 
 * Model representing a footer element in a template document.
 * Inherits from AltairElementModel and implements methods for getting/initializing 
 * model properties. Complements icon set, messageBundle, etc.
 */
public class AltairFooterModel extends AltairElementModel {

	/**
	 * Creates the AltairFooterModel. Sets default icon and messages.
	 */
	public AltairFooterModel() {
		super();
		
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.footer.name"));
		// The icon lives outside /icons/pal/, unlike the palette element icons.
		getFigureProperties().setIcon("/icons/footer.gif");
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code> 
	 * 
	 * @return true.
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
		// Footers can be neither deleted nor copied, and clone() always throws.
		return false;
	}

	/**
	 * Method that indicates if Model representing footer can be copied.
	 * 
	 * @return false.
	 */
	public boolean canCopy() {
		return false;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>.
	 * 
	 * @return "footer".
	 */
	public String getTag() {
		return "footer";
	}	

	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Footers cannot be cloned.
	 * 
	 * @throws CloneNotSupportedException always.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Because AltairElementModel.clone() clones every child, cloning any parent that holds a
		// footer also fails here.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage("exception.cloned_not_supported.footer"));
	}
}
