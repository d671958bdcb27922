/*
 * Handles editing and check events for the columns table. A new elevation name is stored only if
 * it is a valid Java identifier; otherwise a warning dialog is shown and the old name kept. Row
 * selection events copy a row's checkbox into its Column's elevated flag, and unchecking a row
 * cancels any edit in progress.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.studio.editor.wizards.doorsSchema.doorsModel.Column;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.CharacterUtils;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class ColumnsTableCellModifier implements ICellModifier, SelectionListener{
	
	private TableViewer tableViewer = null;
	

	public ColumnsTableCellModifier(ColumnsTableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}
	
	/**
	 * Allows every property; the page gives the name column no cell editor, so that column stays
	 * read-only.
	 */
	public boolean canModify(Object element, String property) {
		return true;
	}
	
	/**
	 * Only the elevation name has a value to edit; any other property yields null.
	 */
	public Object getValue(Object element, String property) {
		Column column = (Column) element;

		if (property.equalsIgnoreCase(ColumnsSchemaWizardPage.ELEVATION_NAME)) {
			return column.getColumnElevationName();
		}else {
			return null;
		}
	}

	public void modify(Object element, String property, Object value) {
		try {
			TableItem item = null;

			// JFace passes the TableItem here, not the element, so its data is unwrapped to get
			// the Column.
			if (!(element instanceof TableItem)) {
				// not a table item
				return;
			}

			item = (TableItem) element;
			element = item.getData();
			
			Column column = (Column) element;
			

			/*
			 * The column modified is the Elevation Name and it does not match a valid 
			 * identifier. 
			 */
			if (property.equalsIgnoreCase(ColumnsSchemaWizardPage.ELEVATION_NAME)) {
				if (!CharacterUtils.isValidJavaIdentifier((String) value)){ 
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							StudioMessageBundle.getInstance().getMessage("SchemaWizard.ElevationName.Error.Title"), //$NON-NLS-1$
							StudioMessageBundle.getInstance().getMessage("SchemaWizard.ElevationName.Error.Message")); //$NON-NLS-1$
				}else{
					column.setColumnElevationName((String) value);
				}
				
			} 
			
			tableViewer.refresh();
		} catch (Exception ex) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+ex.getMessage());//$NON-NLS-1$
			Logger.getLogger(this.getClass()).debug(ex);
		}

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// not used
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// e.item is the row that was clicked or toggled.
		TableItem item = (TableItem)e.item;
		if (!item.getChecked()){
		 tableViewer.cancelEditing();
		}
		Column column = (Column)item.getData();
		column.setElevated(item.getChecked());
	}
}
