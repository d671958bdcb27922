/*
 * Models a page break element: a leaf that is not a container and has no content. Its figure hides
 * its label, horizontal layout is switched off, and its name comes from the localized page break
 * key.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairPageBreakModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairPageBreakModel() {
		// TODO intercept attribute changes and update content width/height
		// accordingly
		super();
		// Runs after super(), so it replaces whatever value the superclass constructor left in the
		// layout.
		this.layout.setHorizontalAllowed(false);
		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.page_break.name"));
		getFigureProperties().setIcon("/icons/pal/tool_pagebreak.gif");

		this.getLayout().setShowLabel(false);
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public String getTag() {
		return "page break";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean hasContent() {
		// Always false, like isContainer, so neither answer depends on the node's state.
		return false;
	}
}
