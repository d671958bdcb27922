/*
 * Supplies the text of each cell in a table of Column rows. Index 0 gives the column name, index 1
 * its elevation name, and any other index an empty string. No cell has an image.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of the view-columns table: column name, elevation name.
 */
public class ColumnsTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		Column column = (Column) element;
		switch (columnIndex) {
		case 0:
			return column.getColumnName();
		case 1:
			return column.getColumnElevationName();
		default:
			return "";
		}
	}
}
