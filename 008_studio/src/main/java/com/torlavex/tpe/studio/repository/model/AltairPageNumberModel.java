/*
 * Models a page number field: a leaf that is not a container and has no content. Its figure hides
 * its label, while horizontal layout is allowed.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Template object model
 *
 */
public class AltairPageNumberModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairPageNumberModel() {
		// TODO intercept attribute changes and update content width/height accordingly
		super();
		// Enabled here, unlike the page break and section break models, which set it to false
		// after construction.
		this.layout.setHorizontalAllowed(true);
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.page_number.name"));
		getFigureProperties().setIcon("/icons/pal/tool_pagenumber.gif");
		
		this.getLayout().setShowLabel(false);
	}
	
	@Override
	public boolean isContainer() {
		return false;
	}
	
	@Override
	public String getTag() {
		return "page number";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean hasContent() {
		// Fixed to false, together with isContainer, so neither answer depends on the node's
		// children.
		return false;
	}
}
