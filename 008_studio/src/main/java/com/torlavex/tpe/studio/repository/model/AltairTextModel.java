/*
 * Models a plain text element: a leaf that is not a container, allows horizontal layout and shows
 * its label, with the localized text name and icon.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairTextModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairTextModel() {
		// TODO intercept attribute changes and update content width/height
		// accordingly
		super();
		// Shares this setting, the name key and the icon with the styled text model; only the tag
		// differs, and this class does not override getText.
		this.layout.setHorizontalAllowed(true);
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.text.name"));
		getFigureProperties().setIcon("/icons/pal/tool_text.gif");
		this.getLayout().setShowLabel(true);
	}

	@Override
	public String getTag() {
		return "text";
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
