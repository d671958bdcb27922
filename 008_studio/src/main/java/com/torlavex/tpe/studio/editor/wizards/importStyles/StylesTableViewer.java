package com.torlavex.tpe.studio.editor.wizards.importStyles;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * Specialized table viewer that keeps the checked state of items
 * in sync with the style models.
 * 
 *
 */
public class StylesTableViewer extends TableViewer {

	/**
	 * Default constructor
	 * @param parent
	 * @param style
	 */
	public StylesTableViewer(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * Sets the input and restores the checked state of items from the models
	 */
	public void setAltairInput(Object input) {
		super.setInput(input);
		// Rows created by setInput start unchecked, so each one is set from its model. Every row's
		// data must be a StyleModel.
		for (TableItem tableItem : this.getTable().getItems() ) {
			StyleModel style = (StyleModel) tableItem.getData();
			tableItem.setChecked( style.isSelected() );
		}
		this.refresh();
	}
	
}
