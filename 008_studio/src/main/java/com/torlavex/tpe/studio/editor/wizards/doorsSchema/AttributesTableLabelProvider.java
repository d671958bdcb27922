/*
 * Supplies the text of each cell in a table of Attribute rows, chosen by column index, and no
 * images.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Attribute;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of the attributes table: attribute name, scope, elevation name.
 */
public class AttributesTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		Attribute attribute = (Attribute) element;
		switch (columnIndex) {
		case 0:
			return attribute.getAttrName();
		case 1:
			// The scope column shows "object" for object attributes and "module" for every other
			// attribute.
			return attribute.isScopeObjectAttribute() ? "object" : "module";
		case 2:
			return attribute.getAttrElevationName();
		// Indexes past the three known columns show an empty cell instead of failing.
		default:
			return "";
		}
	}
}
