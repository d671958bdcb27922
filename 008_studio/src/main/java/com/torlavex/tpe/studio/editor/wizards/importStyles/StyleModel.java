package com.torlavex.tpe.studio.editor.wizards.importStyles;

import com.torlavex.tpe.common.template.model.Style;

/**
 * Simple model class used as a model for viewer. Holds style information. 
 * It also holds information related to the selection state. 
 * 
 *
 */
public class StyleModel {

	/**
	 * Specifies that style is selected
	 */
	private boolean isSelected = false;
	
	/**
	 * Checked style
	 */
	private Style style = null;
	
	/**
	 * Original style name before overriding by user
	 */
	private String originalStyleName = null;
	
	/**
	 * Default constructor
	 * @param style
	 */
	public StyleModel(Style style) {
		this.style = style;
		// Captured once here, before any renaming, because the style's id is later overwritten
		// with the imported name.
		this.originalStyleName = style.getId();
	}

	/**
	 * Returns name of style as defined inside of the template.
	 * @return
	 */
	public String getOriginalStyleName() {
		return this.originalStyleName;
	}
	
	/**
	 * Returns style object. Style names are dynamic and depend
	 * on user input.
	 * @return
	 */
	public Style getStyle() {
		return this.style;
	}
	

	/**
	 * Reports if style is marked as selected. 
	 * @return
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Placeholder used for binding with UI state.
	 * @param isSelected
	 */
	public void setSelected(boolean isSelected) {
		// Kept in step with the row's checkbox, and read by performFinish and the summary.
		this.isSelected = isSelected;
	}
	
}
