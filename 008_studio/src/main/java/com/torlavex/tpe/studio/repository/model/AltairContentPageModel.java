package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairContentPageModel</code>
 * 
 * Model representing a "content" page. Inherits from AltairPageModel and
 * implements methods for getting/initializing model properties.
 * Complements icon set, messageBundle, etc.
 */
public class AltairContentPageModel extends AltairPageModel {

	/**
	 * Creates the AltairContentPageModel. Set default icon and messages.
	 */
	public AltairContentPageModel() {

		super();

		// Name and icon are set after super(), replacing anything AltairPageModel's constructor
		// set.
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage(
						"model.content_page.name"));
		getFigureProperties().setIcon("/icons/view16/outline_content.gif");
	}

	/**
	 * Overrides <code>getTag()</code>.
	 * 
	 * @return "content".
	 * 
	 */
	public String getTag() {

		return "content";
	}

	/**
	 * Method overriding <code>AltairTemplateNode.canDelete()</code>
	 * 
	 * @return false.
	 */
	public boolean canDelete() {

		// The content page cannot be deleted; with canCopy and clone it also cannot be duplicated.
		return false;
	}

	/**
	 * Method that indicates if Model representing content page can be copied.
	 * 
	 * @return false.
	 */
	public boolean canCopy() {

		return false;
	}

	/**
	 * Method that returns the text to be displayed in edit part.
	 * 
	 * @return Empty string.
	 */
	public String getText() {

		// No text is shown for the page itself.
		return "";
	}

	/**
	 * Method overriding <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return true
	 */
	public boolean isContainer() {

		return true;
	}

	/**
	 * Empty - does nothing for the content page.
	 */
	public void clear() {

	}

	/**
	 * Empty - does nothing for the content page.
	 * 
	 * @param v
	 *            Visited object.
	 * @param visitor
	 *            Visitor.
	 */
	public void visit(Visitable v, Visitor visitor) {

	}

	/**
	 * Overrides <code>AltairPageModel.clone()</code>.
	 * Content pages cannot be cloned.
	 * 
	 * @throws CloneNotSupportedException
	 *             always.
	 */
	public Object clone() throws CloneNotSupportedException {

		// Throws unconditionally. The message comes from the bundle, so it follows the studio
		// language.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance()
				.getMessage("exception.cloned_not_supported.contentPage"));
	}
}
