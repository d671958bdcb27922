/*
 * Models a table caption element: a leaf that is not a container and allows horizontal layout. Its
 * figure hides its label and uses the localized caption name.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairTableCaptionModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairTableCaptionModel() {
		// TODO intercept attribute changes and update content width/height accordingly
		super();
		// Allowed here, as for the text and page number models; the break models set it to false.
		this.layout.setHorizontalAllowed(true);
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.table_caption.name"));
		getFigureProperties().setIcon("/icons/pal/tool_tablecaption.gif");
		this.getLayout().setShowLabel(false);
	}
	
	@Override
	public boolean isContainer() {
		return false;
	}
	
	@Override
	public String getTag() {
		return "table caption";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to the inherited clone, so a caption can be copied.
		return super.clone();
	}
}
