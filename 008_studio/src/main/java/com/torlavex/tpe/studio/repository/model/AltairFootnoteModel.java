package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairFootnoteModel</code>
 * 
 * Model representing a footnote element in a template document.
 * Inherits from AltairElementModel and implements methods for getting/initializing 
 * model properties. Complements icon set, messageBundle, default horizontal layout,
 * etc.
 */
public class AltairFootnoteModel extends AltairElementModel {

	/**
	 * Creates the AltairFootnoteModel. Set default horizontal layout and messages.
	 * Displays label.
	 */
	public AltairFootnoteModel() {

		super();
		// Footnotes may sit side by side with siblings; layout already exists after super().
		layout.setHorizontalAllowed(true);

		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.footnote.name"));
		getFigureProperties().setIcon("/icons/pal/tool_footnote.gif");
		// The label is shown, unlike cells and fields.
		getLayout().setShowLabel(true);
	}

	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>.
	 * Method that indicates if model represents container.
	 * 
	 * @return false.
	 */
	public boolean isContainer() {

		// Footnotes are leaves, overriding the container default of AltairElementModel.
		return false;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>.
	 * 
	 * @return "footnote".
	 * 
	 */
	public String getTag() {

		return "footnote";
	}

	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {

		// Uses the inherited clone with no extra content handling.
		return super.clone();
	}
}
