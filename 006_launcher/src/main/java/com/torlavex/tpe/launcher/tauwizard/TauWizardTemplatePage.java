/*
 * Lists every data source of every template in the selected document specification and lets the
 * user exclude data sources and set their configuration. When shown, setVisible loads a spec from
 * the wizard's selected file and, only if the template-refresh flag is set, stores it in the
 * shared TauWizard.getData(), fills the table and checks all rows. Each row is a TemplateDSEntry
 * pairing a template with one of its data sources; toggling a row writes an ignored property onto
 * the equal data source in the spec's runtime templates. The configuration column is edited
 * through TauConfigDSEditingSupport.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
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

public class TauWizardTemplatePage extends WizardPage {

	private AltairTableViewer tableDS = null;

	protected TauWizardTemplatePage() {
		super("TauWizardTemplatePage");
		setTitle(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardTemplatePage.title"));
		setDescription(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardTemplatePage.description"));

	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		tableDS = new AltairTableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);

		tableDS.setContentProvider(new TreeNodeContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				// Flattens templates into one row per template and data source pair; e.g.
				// templates with 3 and 1 data sources give 4 rows, a template without data sources
				// gives none, and non-list input gives none.
				List<TemplateDSEntry> entries = new ArrayList<TemplateDSEntry>();
				try {
					if (inputElement instanceof List<?>) {
						List<AltairTemplate> templates = (List<AltairTemplate>) inputElement;
						for (AltairTemplate template : templates) {
							for (AltairDataSource ds : template.getDataSources()) {
								TemplateDSEntry entry = new TemplateDSEntry();
								entry.setTemplate(template);
								entry.setDatasource(ds);
								entries.add(entry);
							}
						}
					}
				} catch (ClassCastException cce) {
					cce.printStackTrace();
				}

				return entries.toArray();
			}

		});

		Table table = tableDS.getTable();
		table.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		table.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem) e.item;
				boolean isChecked = item.getChecked();
				if (isChecked == false) {
					tableDS.cancelEditing();
				}

				for (AltairTemplate template : TauWizard.getData().getDocSpec().getRuntime().getTemplates()) {
					for (AltairDataSource ds : template.getDataSources()) {
						// Rows map to the runtime model by data source equality, so the entry must
						// hold a data source equal to one in the runtime templates for the toggle
						// to take effect.
						if (ds.equals(((TemplateDSEntry) item.getData()).getDatasource())) {
							if (ds.getProperty("ignored") == null) {
								// A property created on the first toggle is marked optional,
								// visible and editable; later toggles only replace its value.
								Property ignProp = PropertyUtils.makeProperty("ignored", "", (isChecked == true) ? "false" : "true");
								ignProp.setRequired(false);
								ignProp.setVisible(true);
								ignProp.setEditable(true);
								ds.addProperty(ignProp);
							
							} else {
								Value ignore = new Value("", (isChecked == true) ? "false" : "true");
								ds.getProperty("ignored").setValue(ignore);
							}
						}
					}
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		TableViewerColumn templateColumn = new TableViewerColumn(tableDS, SWT.LEFT);
		templateColumn.getColumn().setWidth(120);
		templateColumn.getColumn().setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardTemplatePage.template"));
		templateColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof TemplateDSEntry) {
					TemplateDSEntry entry = (TemplateDSEntry) element;
					// Rendering requires every template to carry a path property and every data
					// source a name and a type property.
					return entry.getTemplate().getProperty("path").getValue().getRawValue();
				}
				return null;
			}
		});

		TableViewerColumn templateDSName = new TableViewerColumn(tableDS, SWT.LEFT);
		templateDSName.getColumn().setWidth(80);
		templateDSName.getColumn().setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardTemplatePage.ds_name"));
		templateDSName.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof TemplateDSEntry) {
					TemplateDSEntry entry = (TemplateDSEntry) element;
					return entry.getDatasource().getProperty("name").getValue().getRawValue();
				}
				return null;
			}
		});

		TableViewerColumn templateDSType = new TableViewerColumn(tableDS, SWT.LEFT);
		templateDSType.getColumn().setWidth(50);
		templateDSType.getColumn().setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardTemplatePage.type"));
		templateDSType.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof TemplateDSEntry) {
					TemplateDSEntry entry = (TemplateDSEntry) element;
					return entry.getDatasource().getProperty("type").getValue().getRawValue();
				}
				return null;
			}
		});

		TableViewerColumn templateConfig = new TableViewerColumn(tableDS, SWT.LEFT);
		templateConfig.getColumn().setWidth(150);
		templateConfig.getColumn().setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardTemplatePage.configuration"));
		templateConfig.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof TemplateDSEntry) {
					TemplateDSEntry entry = (TemplateDSEntry) element;
					// Tau data sources without a configuration default to the wizard's project
					if (entry.getDatasource().getProperty("type").getValue().getRawValue().equalsIgnoreCase("Tau") && entry.getConfiguration().isEmpty() == true) {
						// The label provider writes this default into the entry itself, so the
						// editing support and later reads of the entry see the project name, not
						// only the rendered cell.
						entry.setConfiguration(((TauWizard) getWizard()).tauProj);
					}
					return entry.getConfiguration();
				}
				return null;
			}
		});

		templateConfig.setEditingSupport(new TauConfigDSEditingSupport(tableDS));
		composite.pack();
		setControl(composite);
	}

	/**
	 * Loads a .dsx file as an existing spec, or builds a new spec from a single .dta template; any
	 * other extension returns null. Engine errors are shown in a warning dialog and also leave
	 * null, so callers must check the result. The URI has to be a file URI, as java.io.File
	 * requires.
	 */
	private AltairDocumentSpecification getDocSpec(URI template) {
		File docSpecFile = new File(template);
		AltairDocumentSpecification docSpec = null;
		if (FileUtils.hasExtension(docSpecFile, "dsx")) {
			try {
				docSpec = AltairRepository.getInstance().getEngine().loadDocumentSpecification(template.toString());
			} catch (TRSException e) {
				MessageDialog.openWarning(getShell(), "Error", e.getMessage());
				e.printStackTrace();
			}

		} else if (FileUtils.hasExtension(docSpecFile, "dta")) {
			List<String> templates = new ArrayList<String>();
			// createDocumentSpecification takes template paths as strings, so the URI is turned
			// into a file system path.
			templates.add((new File(template)).getPath());
			try {
				docSpec = AltairRepository.getInstance().getEngine().createDocumentSpecification(templates);
			} catch (TRSException e) {
				MessageDialog.openWarning(getShell(), "Error", e.getMessage());
				e.printStackTrace();
			}
		}
		return docSpec;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible == true) {
			URI template = TauWizard.getData().getFileSelection();
			// The file is loaded on every showing, but the shared spec and the rows are replaced
			// only when a refresh is flagged, so returning to this page keeps earlier ignore
			// choices and configurations.
			AltairDocumentSpecification docSpec = getDocSpec(template);
			if (docSpec != null && TauWizard.getData().isTemplateRefreshNeeded() == true) {
				TauWizard.getData().setDocSpec(docSpec);
				List<AltairTemplate> templates = docSpec.getRuntime().getTemplates();
				tableDS.setAltairInput(templates);
				TauWizard.getData().setTemplateRefreshNeeded(false);
				// Every row starts checked regardless of any ignored flag already stored in the
				// loaded spec.
				for (TableItem item : tableDS.getTable().getItems()) {
					item.setChecked(true);
				}
			}
		}
		super.setVisible(visible);
	}
}
