package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.report.api.AltairOutputConfiguration;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * Simple override of tableviewer to take care of setting 
 * created table input, and pre-check the table entries.
 * 
 *
 */
public class AltairTableViewer extends TableViewer 
{
	/**
	 * Constructor for the altair table viewer
	 * 
	 * @param parent
	 * @param style
	 */
	public AltairTableViewer(Composite parent, int style)
	{
		super(parent, style);
	}
	
	/**
	 * Simple override of tableviewers setInput, to take care of
	 * setting the initial data source being checked.
	 */
	public void setAltairInput(Object input)
	{
		// setInput must run first so the table items exist before their check state is read from
		// the data.
		super.setInput(input);

		// Entries take their checked state from isSelected, output configurations always start
		// checked, and other rows are left as they are.
		for (TableItem tableItem : getTable().getItems())
		{
			if(tableItem.getData() instanceof TemplateDSEntry)
			{
				TemplateDSEntry entry = (TemplateDSEntry) tableItem.getData();
				tableItem.setChecked(entry.isSelected());
			}
			else if(tableItem.getData() instanceof AltairOutputConfiguration)
			{				
				tableItem.setChecked(true);
			}
		}
		this.refresh();
	}
}
