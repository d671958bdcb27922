package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairContainerModel</code>
 * 
 * Model representing a container element in a template document. Inherits from
 * AltairElementModel and implements methods for getting/initializing model
 * properties. Complements icon set, messageBundle, etc.
 */
public class AltairContainerModel extends AltairElementModel {

	/**
	 * Creates the AltairContainerModel. Sets default icon and messages.
	 * Does not display label.
	 */
	public AltairContainerModel() {

		// Horizontal placement is not set here, so whatever AltairNodeLayout starts with applies.
		super();

		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.container.name"));
		getFigureProperties().setIcon("/icons/pal/tool_container.gif");
		getLayout().setShowLabel(false);
	}

	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return true
	 */
	public boolean isContainer() {

		// Container models hold child elements; this repeats the AltairElementModel default.
		return true;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>.
	 * 
	 * @return "container".
	 * 
	 */
	public String getTag() {

		return "container";
	}

	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {

		// The inherited clone clears the copied element's sub-elements and re-adds clones of each
		// child model.
		return super.clone();
	}
}
