/*
 * Models a table of figures element: a leaf that is not a container and has no content. Its figure
 * hides its label and uses the localized table of figures name.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Template object model
 * 
 */
public class AltairTOFModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairTOFModel() {
		// TODO intercept attribute changes and update content width/height
		// accordingly
		super();
		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.table_of_figures.name"));
		getFigureProperties().setIcon("/icons/pal/tool_tof.gif");

		// Hidden, matching the table of contents and table of tables models, while regions and
		// text show their labels.
		this.getLayout().setShowLabel(false);
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public String getTag() {
		return "table of figures";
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
