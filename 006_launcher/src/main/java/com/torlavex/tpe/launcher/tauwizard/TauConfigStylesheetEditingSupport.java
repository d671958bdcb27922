/*
 * Lets a table column pick the stylesheet for the Word and HTML outputs of the shared wizard
 * document specification. Each row is an AltairOutputConfiguration, and its type picks a
 * .dot/.dotx or .css open dialog. The value read and written is the "stylesheet" property of the
 * runtime outputs whose "type" matches the row, ignoring case. The specification is reached
 * through the static TauWizard.getData().
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfiguration;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public class TauConfigStylesheetEditingSupport extends EditingSupport
{
	private TableViewer tableViewer = null;
	private int type;
	
	public TauConfigStylesheetEditingSupport(TableViewer tableViewer) 
	{
		super(tableViewer);
		this.tableViewer = tableViewer;
	}

	/**
	 * Only Word and HTML rows return true, so a PDF row's stylesheet cell cannot be edited. For
	 * those two types, the chosen dialog kind is stored in the type field, which getCellEditor
	 * reads next.
	 */
	@Override
	protected boolean canEdit(Object element) 
	{	
		if(element instanceof AltairOutputConfiguration)
		{
			AltairOutputConfiguration outputConfig = (AltairOutputConfiguration) element;
			if(outputConfig.getType().equalsIgnoreCase("Word"))
			{
				type = TauWizardConstants.TAU_STYLESHEET_WORD;
				return true;
			}
			else if(outputConfig.getType().equalsIgnoreCase("HTML"))
			{
				type = TauWizardConstants.TAU_STYLESHEET_HTML;
				return true;
			}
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
		if(element instanceof AltairOutputConfiguration)
		{
			AltairOutputConfiguration outputConfig = (AltairOutputConfiguration) element;
			// The cell edits what the column shows and setValue writes: the stylesheet of the first
			// runtime output of this configuration's type.
			for (AltairOutput output : TauWizard.getData().getDocSpec().getRuntime().getOutputs())
			{
				if (output.getProperty("type").getValue().getRawValue().equalsIgnoreCase(outputConfig.getType()))
				{
					return output.getProperty("stylesheet").getValue().getRawValue();
				}
			}
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value)
	{
		if(element instanceof AltairOutputConfiguration)
		{
			AltairOutputConfiguration outputConfig = (AltairOutputConfiguration) element;
			AltairDocumentSpecification docSpec = TauWizard.getData().getDocSpec();
			// Every runtime output whose type matches gets the new stylesheet, while getValue
			// shows only the first one.
			for (AltairOutput output : docSpec.getRuntime().getOutputs())
			{
				String outputFromRuntime = output.getProperty("type").getValue().getRawValue();  
				String outputFromConfig = outputConfig.getType();
				
				if(outputFromRuntime.equalsIgnoreCase(outputFromConfig))
				{
					output.getProperty("stylesheet").setValue(new Value("", value));
				}
			}
		}
		// Redraws the row even when the element was not an output configuration.
		tableViewer.update(element, null);
	}
}
