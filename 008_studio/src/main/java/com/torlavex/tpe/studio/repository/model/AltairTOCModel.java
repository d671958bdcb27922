/*
 * Models a table of contents element: a leaf that is not a container and has no content. Its
 * figure hides its label and uses the localized table of contents name.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Template object model
 *
 */
public class AltairTOCModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairTOCModel() {
		// TODO intercept attribute changes and update content width/height
		// accordingly
		super();
		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.table_of_contents.name"));

		getFigureProperties().setIcon("/icons/pal/tool_toc.gif");

		// Hidden, as for the table of figures and table of tables models, while regions and text
		// show their labels.
		this.getLayout().setShowLabel(false);
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public String getTag() {
		return "table of contents";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean hasContent() {
		// Fixed to false, so the node reports no content regardless of its state.
		return false;
	}
}
