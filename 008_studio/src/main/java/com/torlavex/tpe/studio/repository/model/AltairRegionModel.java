/*
 * Models a region element: a node that is not a container and has no content, and whose figure,
 * unlike most of its siblings, shows its label.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Template object model
 * 
 */
public class AltairRegionModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairRegionModel() {
		// TODO intercept attribute changes and update content width/height
		// accordingly
		super();
		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.region.name"));
		getFigureProperties().setIcon("/icons/pal/tool_region.gif");

		// True here so the region's name is drawn on its figure; the paragraph, row and table
		// models set it to false.
		this.getLayout().setShowLabel(true);
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public String getTag() {
		return "region";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean hasContent() {
		// Fixed to false, so whether a region has content never depends on its state.
		return false;
	}
}
