/*
 * Collects the schema type, schema file and data source ID for the add-data-source wizard on a
 * three-column form. Every key release, browse or type change re-runs isPageValid, which sets or
 * clears the error message and feeds setPageComplete; isPageComplete calls it too. When a type is
 * chosen and the file field is empty or holds one of the built-in defaults, the field switches to
 * that type's default from getDefaultSchema. On moving on, getNextPage copies the three fields
 * into the wizard's AddDatasourceData for the summary page and performFinish.
 */
package com.torlavex.tpe.studio.editor.wizards.addDatasource;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.File;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SelectNewSchemaPage extends WizardPage {	

	/**
	 * Paths relative to FileUtils.getAltairHome(), one per known type; getDefaultSchema joins them
	 * to it with File.separator.
	 */
	private final static String XML_SCHEMA_XSD = "source/xml/examples/RequisitePro.xsd"; //$NON-NLS-1$
	private final static String TAU_SCHEMA_XSD = "source/Tau/schema/ttdMetamodel.xsd"; //$NON-NLS-1$
	private final static String DOORS_SCHEMA_XSD = "source/DOORS/schema/simpleDOORSSchema.xsd"; //$NON-NLS-1$

	private Button buttonBrowse = null;
	private Text textBrowse = null;
	private Combo schemaType = null;
	private Text dataSourceID = null;

	protected SelectNewSchemaPage() {
		super("SelectNewDataSourceSchema");


		setTitle(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.select_new_schema"));
		setDescription(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.select_file_type_id"));

	}

	
		
	/**
	 * Overwrites all three fields on every call, so data holds the values from the latest call;
	 * the summary text and the wizard's finish both read them from there.
	 */
	public IWizardPage getNextPage(){
		((AddDatasourceWizard)getWizard()).data.setSchemaType(schemaType.getText());
		((AddDatasourceWizard)getWizard()).data.setSchemaFile(textBrowse.getText());
		((AddDatasourceWizard)getWizard()).data.setDatasourceID(dataSourceID.getText());
		
		return super.getNextPage();
	}
	
	 /**
     * Determines if page is complete and sets message appropriately.
     *
     * @return boolean indicating if the page is complete
     */
	private boolean isPageValid(){
		// All three fields must be non-empty; an incomplete form shows no error message and only
		// keeps the page incomplete.
		boolean isComplete = !(textBrowse.getText().isEmpty() || schemaType.getText().isEmpty() || dataSourceID.getText().isEmpty());
		// The ID must not already name a data source in the repository's current template.
		boolean isDataSourceIDValid = StudioRepository.getInstance().getTemplate().getDataSourceById(dataSourceID.getText()) == null;
		boolean isSchemaFileValid = true;
		
		// An empty path is not checked here because it already fails isComplete; a relative path
		// is resolved against the working directory, as java.io.File does.
		if(!textBrowse.getText().isEmpty()){
			File f = new File(textBrowse.getText());
			isSchemaFileValid = f.exists() &&  f.isFile();
		}
				
		// Only one error shows at a time, and a duplicate ID takes priority: a taken ID together
		// with a bad path reports only the ID.
		if(!isDataSourceIDValid){
			setErrorMessage(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.schema_already_associated") + " " + dataSourceID.getText());
		}
		else if(!isSchemaFileValid){
			setErrorMessage(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.schema_file") + " " + textBrowse.getText() + " " +
								StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.is_not_available"));
		}
		else{
			setErrorMessage(null);
		}
		
		if(isComplete && isDataSourceIDValid && isSchemaFileValid){
			return true;	
		}
		return false;
	}
	
	/**
	 * Is this page is complete
	 *
	 * @return <code>true</code> if the page input is valid
	 */
	public boolean isPageComplete() {
		return isPageValid();
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns per row: a label, an input, then a button or an empty filler label.
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));	

		Label labelSchemaType = new Label(composite, SWT.None);
		labelSchemaType.setText(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.schema_type"));
		schemaType = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		schemaType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
	
		for(String supportedType : ModelSchema.getSupportedTypes()){
			schemaType.add(supportedType);
		}

		// With no supported types the combo stays empty, so isComplete is false and the page can't
		// complete.
		if(schemaType.getItemCount() > 0){
			schemaType.select(0);
		}
		
		// Filler for the third column of the type row, so the file row's Browse button lines up in
		// that column.
		new Label(composite, SWT.None);
		Label labelSchemaFile = new Label(composite, SWT.None);
		labelSchemaFile.setText(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.schema_file2"));
		textBrowse = new Text(composite, SWT.BORDER);
		textBrowse.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The field starts with the generic type's default whichever item is selected, or with
		// empty text if that file doesn't exist.
		textBrowse.setText(getDefaultSchema(ModelSchema.TYPE_GENERIC));
		textBrowse.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				setPageComplete(isPageValid());
			}
		});
		buttonBrowse = new Button(composite, SWT.PUSH);
		buttonBrowse.setText(StudioMessageBundle.getInstance().getMessage("wizard.browse"));
		buttonBrowse
		.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						(SWT.OPEN | SWT.APPLICATION_MODAL));
				fd.setText(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.browse_for_schema_file"));
				fd.setFilterExtensions(new String[] { "*.xsd" }); //$NON-NLS-1$ //$NON-NLS-2$
				// Opens the dialog at the current path; a cancel returns null and leaves the field
				// and the page state unchanged.
				fd.setFilterPath(textBrowse.getText());
				String selectedDS = fd.open();
				if (selectedDS == null)
					return;
				textBrowse.setText(selectedDS);
				setPageComplete(isPageValid());
			}
		});
		
		Label labelDSID = new Label(composite, SWT.None);
		labelDSID.setText(StudioMessageBundle.getInstance().getMessage("addDatasource.SelectNewSchemaPage.data_source_id"));
		dataSourceID = new Text(composite, SWT.BORDER);
		dataSourceID.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		dataSourceID.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				setPageComplete(isPageValid());
			}
		});
		
		new Label(composite, SWT.None); // filler cell
		
		// On type change, switch to that type's default schema unless the user chose another file
		schemaType.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {	
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(isPageValid());
				
				// The comparison is case-insensitive and covers all three defaults, so switching
				// from Tau to DOORS while the Tau default is shown replaces it with the DOORS
				// default, while a file the user browsed to is left alone.
				if(textBrowse.getText().isEmpty() ||
						(textBrowse.getText().equalsIgnoreCase(getDefaultSchema(ModelSchema.TYPE_DOORS))) ||
						(textBrowse.getText().equalsIgnoreCase(getDefaultSchema(ModelSchema.TYPE_TAU))) ||
						(textBrowse.getText().equalsIgnoreCase(getDefaultSchema(ModelSchema.TYPE_GENERIC)))){
					
					// If the chosen type has no default file on disk, the field becomes empty and
					// the revalidation below leaves the page incomplete.
					textBrowse.setText(getDefaultSchema(schemaType.getItem(schemaType.getSelectionIndex())));
					setPageComplete(isPageValid());
				}						
			}
		});

		composite.pack();
		setControl(composite);

	}

	
	/**
	 * Maps a type to its default schema under FileUtils.getAltairHome(), matching
	 * case-insensitively. Returns its path, or "" when there is none.
	 */
	private String getDefaultSchema(String schemaType){
		// Stays null when the type matches none of the three constants, or when
		// FileUtils.getAltairHome() throws TRSException, which is ignored; the check below turns
		// null into empty text.
		File schema = null;
		
		try{
			if(schemaType.equalsIgnoreCase(ModelSchema.TYPE_DOORS)){
				schema = new File(FileUtils.getAltairHome() + File.separator + DOORS_SCHEMA_XSD);
			}
			else if(schemaType.equalsIgnoreCase(ModelSchema.TYPE_TAU)){
				schema = new File(FileUtils.getAltairHome() + File.separator + TAU_SCHEMA_XSD);
			}
			else if(schemaType.equalsIgnoreCase(ModelSchema.TYPE_GENERIC)){
				schema = new File(FileUtils.getAltairHome() + File.separator + XML_SCHEMA_XSD);
			}
		}catch(TRSException e){
		}
		
		// A built path that FileUtils.fileExists rejects is also returned as empty text.
		if(schema == null || !FileUtils.fileExists(schema.getPath())){
			return "";
		}
		
		return schema.getPath();		
	}
	
}
