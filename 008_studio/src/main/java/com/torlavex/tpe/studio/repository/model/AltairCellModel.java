package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairCellModel</code>
 * 
 * Model representing a cell element in a template document. Inherits from
 * AltairElementModel and implements methods for getting/initializing model
 * properties. Complements icon set, messageBundle, default horizontal layout,
 * etc.
 */
public class AltairCellModel extends AltairElementModel {

	/**
	 * Creates the AltairCellModel. Set default horizontal layout, messages.
	 * Does not display label.
	 */
	public AltairCellModel() {

		super();
		// Cells may be placed side by side with siblings; layout is the object getLayout() also
		// returns.
		layout.setHorizontalAllowed(true);

		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.cell.name"));
		getFigureProperties().setIcon("/icons/pal/tool_cell.gif");
		// The label is hidden, so the cell is drawn without its name.
		getLayout().setShowLabel(false);
	}

	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return true
	 */
	public boolean isContainer() {

		// Cells hold child elements, matching the AltairElementModel default.
		return true;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>
	 * 
	 * @return "cell".
	 * 
	 */
	public String getTag() {

		return "cell";
	}

	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
