/*
 * Lets a table column edit the configuration string of TemplateDSEntry rows through a .ttp file
 * picker from TauEntryDialogCellEditor. Only entries whose datasource "type" property equals
 * "Tau", ignoring case, are editable. The chosen path is stored on the entry and the row is
 * redrawn.
 */
package com.torlavex.tpe.launcher.tauwizard;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public class TauConfigDSEditingSupport extends EditingSupport
{
	private TableViewer tableViewer = null;
	private int type;
	
	public TauConfigDSEditingSupport(TableViewer tableViewer)
	{
		super(tableViewer);
		this.tableViewer = tableViewer;
	}

	@Override
	protected boolean canEdit(Object element)
	{
		if(element instanceof TemplateDSEntry)
		{
			TemplateDSEntry entry = (TemplateDSEntry) element;
			// The dialog kind is kept in a field that getCellEditor reads later, so this relies on
			// the viewer calling canEdit first for the same element.
			type = TauWizardConstants.TAU_CONFIG_TTP;
			
			return entry.getDatasource().getProperty("type").getValue().getRawValue().equalsIgnoreCase("Tau");
		}
		
		return false;
	}

	@Override
	protected CellEditor getCellEditor(Object element)
	{		
		return new TauEntryDialogCellEditor(this.tableViewer.getTable(),type);
	}

	@Override
	protected Object getValue(Object element)
	{
		if(element instanceof TemplateDSEntry)
		{
			TemplateDSEntry entry = (TemplateDSEntry) element;
			return entry.getConfiguration();
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value)
	{
		if(element instanceof TemplateDSEntry)
		{
			TemplateDSEntry entry = (TemplateDSEntry) element;
			entry.setConfiguration((String)value); 
		}
		
		tableViewer.update(element, null);
	}
}
