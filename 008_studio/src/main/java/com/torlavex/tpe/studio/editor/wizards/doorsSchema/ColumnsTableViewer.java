/*
 * TableViewer subclass whose input-setting method also sets each row's checkbox from its Column's
 * elevated flag, which setInput alone leaves unchecked.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class ColumnsTableViewer extends TableViewer {

	public ColumnsTableViewer(Composite parent, int style) {
		super(parent, style);
	}
	
	public void setAltairInput(Object input) {
		super.setInput(input);
		for (TableItem tableItem : this.getTable().getItems()) {
			Column column = (Column) tableItem.getData();
			tableItem.setChecked(column.isElevated());
		}
		this.refresh();
	}
	

}
