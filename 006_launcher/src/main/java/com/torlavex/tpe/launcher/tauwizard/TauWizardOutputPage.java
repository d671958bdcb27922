/*
 * Lets the user choose which configured outputs of the loaded document specification are produced
 * and edit their stylesheet and file path. Rows come from the spec's output configurations, while
 * the check state, stylesheet and path shown come from the runtime outputs whose type property
 * matches the row's type, compared case-insensitively. Toggling a row writes an ignored property
 * of "false" or "true" onto each matching runtime output, and the page is complete while at least
 * one row is checked. setVisible reloads the rows only when the shared data flags an output
 * refresh, then clears that flag.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TauWizardOutputPage extends WizardPage {
	
	/**
	 * Checkable table with one row per output configuration; each TableItem's data holds its
	 * AltairOutputConfiguration.
	 */
	private AltairTableViewer outputViewer = null;
			
	protected TauWizardOutputPage() {
		super("TauWizardOutputPage");
		setTitle(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOutputPage.configure_the_output"));
		setDescription(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOutputPage.select_output_stylesheets"));
	}

	@Override
	public void createControl(Composite parent) {		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
						
		outputViewer = new AltairTableViewer(composite, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION);	
		outputViewer.getTable().setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
	
		outputViewer.setContentProvider(new TreeNodeContentProvider() {			
			@Override
			public Object[] getElements(Object inputElement) {
				List<Object> list = new ArrayList<Object>();
				try {
					// Input is expected to be the list passed in setVisible; a non-list input
					// prints the stack trace and yields no rows.
					list = (List<Object>) inputElement;
				} catch (ClassCastException cce) {
					cce.printStackTrace();
				}

				return list.toArray();
			}
		});
					
		Table table = outputViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem)e.item;
				boolean isChecked = item.getChecked();
				// Unchecking cancels any open cell editor before the row's outputs are marked
				// ignored.
				if(isChecked == false) {
					outputViewer.cancelEditing();
				}
				AltairOutputConfiguration outputConfig = (AltairOutputConfiguration) item.getData();
				for (AltairOutput output : TauWizard.getData().getDocSpec().getRuntime().getOutputs()) {
					// Every runtime output with this type is updated, not just the first, so
					// outputs sharing a type stay in step.
					if (output.getProperty("type").getValue().getRawValue().equalsIgnoreCase(outputConfig.getType()) == true) {
						
						if(output.getProperty("ignored") != null) {
							output.getProperty("ignored").setValue(new Value("", (isChecked == true) ? "false" : "true"));						
						} else {
							// Outputs loaded without an ignored property get one here, so matching
							// outputs carry the flag from their first toggle on.
							Property ignored = PropertyUtils.makeProperty("ignored", "", (isChecked == true) ? "false" : "true");
							output.addProperty(ignored);
						}
					}
				}
				// Completeness follows the check boxes, so it is recomputed after every toggle.
				setPageComplete(isValid());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
				
		TableViewerColumn outputName = new TableViewerColumn(outputViewer, SWT.LEFT);
		outputName.getColumn().setWidth(100);
		outputName.getColumn().setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOutputPage.output_type"));
		outputName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if(element instanceof AltairOutputConfiguration) {
					AltairOutputConfiguration outputConfig = (AltairOutputConfiguration)element;
					return outputConfig.getType();
				}
				return null;
			}
		});
		
		TableViewerColumn outputStylesheet = new TableViewerColumn(outputViewer, SWT.LEFT);
		outputStylesheet.getColumn().setWidth(250);
		outputStylesheet.getColumn().setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOutputPage.stylesheet"));
		outputStylesheet.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if(element instanceof AltairOutputConfiguration) {
					AltairOutputConfiguration outputConfig = (AltairOutputConfiguration)element;
					// Only configurations that declare a stylesheet show one; the text itself
					// comes from the first runtime output of the same type.
					if(outputConfig.getProperty("stylesheet") != null) {
						AltairDocumentSpecification docSpec = TauWizard.getData().getDocSpec();
						for(AltairOutput output :docSpec.getRuntime().getOutputs()) {
							if(output.getProperty("type").getValue().getRawValue().equalsIgnoreCase(outputConfig.getType()) == true) {
								return output.getProperty("stylesheet").getValue().getRawValue();
							}
						}							
					}
				}
				return null;
			}
		});
		
		TableViewerColumn outputFile = new TableViewerColumn(outputViewer, SWT.LEFT);
		outputFile.getColumn().setWidth(250);
		outputFile.getColumn().setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOutputPage.file_path"));
		outputFile.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if(element instanceof AltairOutputConfiguration) {
					AltairOutputConfiguration outputConfig = (AltairOutputConfiguration)element;
					AltairDocumentSpecification docSpec = TauWizard.getData().getDocSpec();
					for(AltairOutput output :docSpec.getRuntime().getOutputs()) {
						if(output.getProperty("type").getValue().getRawValue().equalsIgnoreCase(outputConfig.getType()) == true) {
							// The first runtime output whose type matches supplies the path shown.
							return output.getProperty("path").getValue().getRawValue();
						}
					}	
				}
				return null;
			}
		});
	
		outputStylesheet.setEditingSupport(new TauConfigStylesheetEditingSupport(outputViewer));
		outputFile.setEditingSupport(new TauConfigOutputEditingSupport(outputViewer));
		
		setControl(composite);
	}
	
	/**
	 * Reads the table's check boxes rather than the model, so it reflects what the user sees; an
	 * empty table gives false.
	 */
	private boolean isValid() {
		for(TableItem item :outputViewer.getTable().getItems()) {
			if(item.getChecked() == true) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(visible == true) {	
			// Rebuilding only when flagged keeps the user's check and cell edits when the page is
			// revisited through Back and Next.
			if(TauWizard.getData().isOutputRefreshNeeded() == true) {
				AltairDocumentSpecification docSpec = TauWizard.getData().getDocSpec();
				outputViewer.setAltairInput(docSpec.getConfig().getOutputConfig().getOutputConfigurations());
				for(TableItem item :outputViewer.getTable().getItems()) {
					AltairOutputConfiguration outputConfig = (AltairOutputConfiguration)item.getData();
					for(AltairOutput output : docSpec.getRuntime().getOutputs()) {
						String outputFromRuntime = output.getProperty("type").getValue().getRawValue();
						String outputFromConfig = outputConfig.getType();
						if(outputFromRuntime.equalsIgnoreCase(outputFromConfig) == true) {
							Property ignored = output.getProperty("ignored");
							if(ignored != null) {
								// A row whose output has ignored "false" is checked and "true"
								// unchecked; rows with no ignored property keep the state the
								// viewer gave them.
								item.setChecked(ignored.getValue().getRawValue().equalsIgnoreCase("false") == true);
							}
						}
					}
				}
				TauWizard.getData().setOutputRefreshNeeded(false);
			}
			// Recomputed on every showing because the rows may just have been reloaded.
			setPageComplete(isValid());
		}
		super.setVisible(visible);
	}
}
