/*
 * Models a paragraph element: a container tagged "paragraph" whose figure hides its label and
 * carries the localized paragraph name and palette icon.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairParagraphModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairParagraphModel() {
		// TODO intercept attribute changes and update content width/height accordingly
		super();
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.paragraph.name"));
		getFigureProperties().setIcon("/icons/pal/tool_paragraph.gif");
		this.getLayout().setShowLabel(false);
	}
	
	@Override
	public boolean isContainer() {
		// Returns true so a paragraph can hold child nodes, unlike the text models, which return
		// false.
		return true;
	}
	
	@Override
	public String getTag() {
		return "paragraph";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
