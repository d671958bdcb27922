package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairHyperlinkModel</code>
 * 
 * Model representing a hyperlink element in a template document. Inherits from
 * AltairElementModel and implements methods for getting/initializing model
 * properties. Complements icon set, messageBundle, default horizontal layout,
 * etc.
 */
public class AltairHyperlinkModel extends AltairElementModel {

	/**
	 * Creates the AltairHyperlinkModel. Set default horizontal layout and
	 * messages.
	 * Displays label.
	 */
	public AltairHyperlinkModel() {

		super();
		// Hyperlinks may sit side by side with siblings; layout already exists after super().
		layout.setHorizontalAllowed(true);

		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.hyperlink.name"));
		getFigureProperties().setIcon("/icons/pal/tool_hyperlink.gif");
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

		// Hyperlinks are leaves, overriding the container default of AltairElementModel.
		return false;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>.
	 * 
	 * @return "hyperlink".
	 * 
	 */
	public String getTag() {
		return "hyperlink";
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
