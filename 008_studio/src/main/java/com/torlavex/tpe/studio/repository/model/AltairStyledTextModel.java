/*
 * Models a styled text element: a leaf that is not a container, allows horizontal layout, shows
 * its label and returns fixed placeholder text.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairStyledTextModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairStyledTextModel() {
		// TODO intercept attribute changes and update content width/height accordingly
		super();
		this.layout.setHorizontalAllowed(true);
		// Reuses the "model.text.name" key and text icon of the plain text model, so both kinds
		// appear in the tree under the same name.
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.text.name"));
		getFigureProperties().setIcon("/icons/pal/tool_text.gif");
		this.getLayout().setShowLabel(true);
	}
	
	@Override
	public String getTag() {
		return "styled text";
	}
	
	@Override
	public boolean isContainer() {
		return false;
	}
	
	@Override
	public String getText() {
		// Returns a constant placeholder, not any text held by the wrapped element.
		return "<Styled Text>";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
