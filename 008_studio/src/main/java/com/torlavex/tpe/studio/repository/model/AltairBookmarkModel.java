package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairBookmarkModel</code>
 * 
 * Model representing a bookmark element in a template document. Inherits from
 * AltairElementModel and implements methods for getting/initializing model
 * properties. Complements icon set, messageBundle, default horizontal layout,
 * etc.
 */
public class AltairBookmarkModel extends AltairElementModel {

	/**
	 * Creates the AltairBookmarkModel. Set default horizontal layout and
	 * messages. Displays label.
	 */
	public AltairBookmarkModel() {

		super();
		// The inherited layout field is created during super(), so it exists here; getLayout()
		// returns this same object.
		layout.setHorizontalAllowed(true);

		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.bookmark.name"));
		getFigureProperties().setIcon("/icons/pal/tool_bookmark.gif");
		getLayout().setShowLabel(true);
	}

	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>.
	 * Method that indicates if model represents container.
	 * 
	 * @return false.
	 */
	public boolean isContainer() {

		// Bookmarks are leaves, overriding the container default of AltairElementModel.
		return false;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>.
	 * 
	 * @return "bookmark".
	 * 
	 */
	public String getTag() {

		return "bookmark";
	}

	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {

		// Delegates fully; the inherited clone rebuilds children from clones of the child models.
		return super.clone();
	}
}
