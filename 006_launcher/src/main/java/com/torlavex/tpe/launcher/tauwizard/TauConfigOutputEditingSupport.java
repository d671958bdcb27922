/*
 * Lets a table column edit where each output format is written in the shared wizard document
 * specification. Each row is an AltairOutputConfiguration whose type (Word, HTML or PDF) picks the
 * save dialog. The value read and written is the "path" property of the runtime outputs whose own
 * "type" matches, ignoring case. The specification comes from the static TauWizard.getData(), so a
 * TauWizard must be built before this is used.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfiguration;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

public class TauConfigOutputEditingSupport extends EditingSupport
{
	private TableViewer tableViewer = null;
	private int type;
	
	public TauConfigOutputEditingSupport(TableViewer tableViewer)
	{
		super(tableViewer);
		this.tableViewer = tableViewer;
	}

	/**
	 * Every element is editable. For the three known types this also sets the dialog kind in the
	 * type field, which getCellEditor passes on, so this must run before getCellEditor for the
	 * same row.
	 */
	@Override
	protected boolean canEdit(Object element)
	{
		if(element instanceof AltairOutputConfiguration)
		{
			AltairOutputConfiguration outputConfig = (AltairOutputConfiguration) element;
			if(outputConfig.getType().equalsIgnoreCase("Word"))
			{
				type = TauWizardConstants.TAU_OUTPUT_WORD;
			}
			else if(outputConfig.getType().equalsIgnoreCase("HTML"))
			{
				type = TauWizardConstants.TAU_OUTPUT_HTML;
			}
			else if(outputConfig.getType().equalsIgnoreCase("PDF"))
			{
				type = TauWizardConstants.TAU_OUTPUT_PDF;
			}
		}
		
		//always return true for this editor
		return true;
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
			// The cell edits what the column shows and setValue writes: the path of the first
			// runtime output of this configuration's type.
			for (AltairOutput output : TauWizard.getData().getDocSpec().getRuntime().getOutputs())
			{
				if (output.getProperty("type").getValue().getRawValue().equalsIgnoreCase(outputConfig.getType()))
				{
					return output.getProperty("path").getValue().getRawValue();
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
			// getValue stops at the first match, but this loop writes to every runtime output of
			// the matching type, so two PDF outputs would both get the new path.
			for (AltairOutput output : docSpec.getRuntime().getOutputs())
			{
				String outputFromRuntime = output.getProperty("type").getValue().getRawValue();  
				String outputFromConfig = outputConfig.getType();
				
				if(outputFromRuntime.equalsIgnoreCase(outputFromConfig))
				{
					output.getProperty("path").setValue(new Value("", value));
				}
			}
		}
		// Redraws the row so its labels are computed again after the change.
		tableViewer.update(element, null);
	}
}
