/*
 * Models a row element: a container tagged "row" whose figure hides its label and uses the
 * localized row name and palette icon.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairRowModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairRowModel() {
		// TODO intercept attribute changes and update content width/height accordingly
		super();
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.row.name"));
		getFigureProperties().setIcon("/icons/pal/tool_row.gif");
		this.getLayout().setShowLabel(false);
	}
	
	@Override
	public boolean isContainer() {
		// Returns true so a row can hold child nodes, as the table and paragraph models also do.
		return true;
	}
	
	@Override
	public String getTag() {
		return "row";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
