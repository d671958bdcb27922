/*
 * Models a section break element: a leaf that is not a container and has no content. Its figure
 * hides its label, and horizontal layout is switched off.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairSectionBreakModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairSectionBreakModel() {
		// TODO intercept attribute changes and update content width/height
		// accordingly
		super();
		// Set after super() and matches the page break model, while the text and page number
		// models allow horizontal layout.
		this.layout.setHorizontalAllowed(false);
		getFigureProperties()
				.setName(
						StudioMessageBundle.getInstance().getMessage(
								"model.section_break.name"));
		getFigureProperties().setIcon("/icons/pal/tool_sectionbreak.gif");

		this.getLayout().setShowLabel(false);
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public String getTag() {
		return "section break";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean hasContent() {
		// Always false, so a section break reports no content whatever its children are.
		return false;
	}
}
