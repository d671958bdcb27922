/*
 * Models a table element: a container tagged "table" whose figure hides its label and uses the
 * localized table name and palette icon.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AltairTableModel extends AltairElementModel {

	/**
	 * Constructor
	 */
	public AltairTableModel() {
		// TODO intercept attribute changes and update content width/height accordingly
		super();
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.table.name"));
		getFigureProperties().setIcon("/icons/pal/tool_table.gif");
		this.getLayout().setShowLabel(false);
	}
	
	@Override
	public boolean isContainer() {
		// Returns true so a table can hold child nodes, as the row and paragraph models also do.
		return true;
	}
	
	@Override
	public String getTag() {
		return "table";
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
