/*
 * Models a table of tables element: a leaf that is not a container and has no content. Its figure
 * hides its label and uses the localized table of tables name.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Template object model
 * 
 */
public class AltairTOTModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairTOTModel() {
		// TODO intercept attribute changes and update content width/height
		// accordingly
		super();
		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.table_of_tables.name"));
		getFigureProperties().setIcon("/icons/pal/tool_tot.gif");

		// Hidden, matching the table of contents and table of figures models, while regions and
		// text show their labels.
		this.getLayout().setShowLabel(false);
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public String getTag() {
		return "table of tables";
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
