package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Options page: where to write the xsd, whether to add it to the template, and under which data
 * source id. When an existing schema is being edited, each validation also checks the current
 * selections against that schema.
 */
public class DOORSSchemaOptionsPage extends WizardPage
{
	//short name of this page
	private static final String PAGE_ID = "DOORSSchemaOptionsPage";	//$NON-NLS-1$

	private Text schemaLocation = null;		// where to save the schema xsd file
	private Text schemaID = null;
	private Button checkAddSchema = null;
	private Button buttonBrowse = null;
	

	/**
	 * Creates a new wizard page.
	 */
	protected DOORSSchemaOptionsPage(){
		super(PAGE_ID);
		setTitle(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.select_schema_options")); //$NON-NLS-1$

		setDescription(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.save_schema_to_location")); //$NON-NLS-1$
	}

	/**
	 * this function is called by wizard to determine next page .
	 */
	@Override
	public IWizardPage getNextPage() {
		//save schemaPath to data and then return default next page
		((DOORSSchemaWizard) getWizard()).data.setSchemaPath(schemaLocation.getText());
		((DOORSSchemaWizard) getWizard()).data.setAddToTemplateChecked(checkAddSchema.getSelection());
		((DOORSSchemaWizard) getWizard()).data.setSchemaID(schemaID.getText());
		// Copies the field values into the shared wizard data before moving on, so the summary
		// page sees them. JFace also calls this when it updates the buttons, so the data is
		// refreshed then too.
		return super.getNextPage();
	}

	public void createControl(Composite parent)
	{
		//create layout
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(3, false));

		//Schema location label, text box and button 
		Label tmpLabel = new Label(composite, SWT.NONE);
		tmpLabel.setText(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.select_schema_location")); //$NON-NLS-1$

		//text box and set its layout, add key listener to revalidate the page on typing
		schemaLocation = new Text(composite, SWT.BORDER);
		schemaLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		schemaLocation.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}
			// keyReleased is used so the text already holds the typed character when the page is
			// revalidated.
			public void keyReleased(KeyEvent e) {
				//update page status upon key released
				setPageComplete(isPageValid());
			}});

		buttonBrowse = new Button(composite, SWT.PUSH);
		buttonBrowse.setText(StudioMessageBundle.getInstance().getMessage("wizard.browse")); //$NON-NLS-1$
		buttonBrowse.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {

				//show selection file dialog
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(); 
				FileDialog fd = new FileDialog(shell, SWT.SAVE);
				fd.setText(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.save_schema_as")); //$NON-NLS-1$
				fd.setFilterExtensions(new String[] {"*.xsd" }); //$NON-NLS-1$

				// Null means the dialog was cancelled; the text box keeps its previous path.
				String selectedSchema = fd.open();
				if (selectedSchema == null)
				{
					return;
				}
				
				File selectedFile = new File(selectedSchema);

				// If the user declines to overwrite, or the file is read-only, the method returns
				// before the text box is changed.
				if (selectedFile.exists()){
					//confirm overwrite of existing schema
					boolean doOverwrite = MessageDialog.openConfirm(getShell(), StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.confirm_overwrite"),  //$NON-NLS-1$
							StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.do_you_want_to_overwrite_file")); //$NON-NLS-1$
					if (!doOverwrite){
						return;
					}

					if (!selectedFile.canWrite()){
						MessageDialog.openError(getShell(), StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.error_accessing_file"),  //$NON-NLS-1$
								StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.selected_file_not_writable")); //$NON-NLS-1$
						return;
				    }
				}

				//show selected path in the text box
				schemaLocation.setText(selectedSchema);

				//update page status 
				setPageComplete(isPageValid());
			}});
		// empty cell
		new Label(composite, SWT.NONE);
		
		//add-to-template check box
		checkAddSchema = new Button(composite, SWT.CHECK);
		checkAddSchema.setText(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.add_ds_to_template")); //$NON-NLS-1$

		// When editing, the schema already belongs to the template, so the box is forced on and
		// locked.
		if(!((DOORSSchemaWizard) getWizard()).isNewDOORSSchema())
		{   
			checkAddSchema.setEnabled(false);
			checkAddSchema.setSelection(true);
		}

		// empty cell
		new Label(composite, SWT.NONE);
		
		//Schema ID label and text box
		Label schemaIDLabel = new Label(composite, SWT.NONE);
		schemaIDLabel.setText(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.ds_schema_id")); //$NON-NLS-1$

		schemaID = new Text(composite, SWT.BORDER);
		schemaID.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The id is editable only while add-to-template is checked, as set by the listener below.
		// In edit mode the box is disabled, so the id stays read-only and shows the edited id.
		schemaID.setEditable(false);
		
		if(!((DOORSSchemaWizard) getWizard()).isNewDOORSSchema())
		{
			schemaID.setText(((DOORSSchemaWizard) getWizard()).getEditedSchemaID());
		}
		
		checkAddSchema.addSelectionListener ( new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				schemaID.setEditable(checkAddSchema.getSelection());
				//update page status 
				setPageComplete(isPageValid());
			}});
		schemaID.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {
				setPageComplete(isPageValid());
			}});

		composite.pack();
		setControl(composite);
	}

	/**
	 * Writes the current wizard data to the given path, creating parent folders first. Returns
	 * false and logs the error on DoorsSchemaException.
	 */
	private boolean saveSchema(String tempSchemaFileName)
	{
		//save schema in a temp file
		DoorsSchemaOperation schemaOper = ((DOORSSchemaWizard) getWizard()).createSchemaOperation(false);
		schemaOper.setSchemaData(((DOORSSchemaWizard) getWizard()).data);
		try {
			FileUtils.createFileParent(tempSchemaFileName);
			schemaOper.saveAs(tempSchemaFileName);
			return true;
		} catch (DoorsSchemaException e){
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage() );
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e); //$NON-NLS-1$
		}
		return false;
	}
	
	/**
	 * Always true for a new schema. Otherwise it saves the selections to a temp xsd and asks the
	 * template loader whether they fit the model schema of the edited data source. Problems are
	 * logged and shown in a dialog. The location, id and browse controls are disabled while the
	 * selections are incompatible and enabled again once they fit.
	 */
	private boolean checkSchema()
	{
		//not relevant for new doors schema
		if( ((DOORSSchemaWizard) getWizard()).isNewDOORSSchema() )
		{
			return true;
		}
		
		//save current selections to a temp schema file
		
		String tempSchemaFileName = com.torlavex.tpe.common.utils.FileUtils.getTempFileName("tempSchema", "xsd");
		String tempSchemaFileLocation = tempSchemaFileName;
		String dsid = ((DOORSSchemaWizard) getWizard()).getEditedSchemaID(); 

		if(!saveSchema(tempSchemaFileName))
		{
			return false;
		}

		//check compatibility with saved schema
		Template template = StudioRepository.getInstance().getTemplate();
		List<String> problemList = new ArrayList<String>();
		boolean compatible =  template.getLoader().checkSchemaCompatibility(template, template.getDataSourceById( dsid)
				.getModelSchema().getId(), tempSchemaFileLocation, problemList);
	
		if(!compatible)
		{
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.schema_not_compatible_check_log")); //$NON-NLS-1$
			String errors = "";

			for(String problem : problemList) 
			{
				errors += problem + "\n";
				Logger.getLogger(this.getClass()).info(problem); //$NON-NLS-1$
			}
			setErrorMessage(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.schema_selections_incompatible")); //$NON-NLS-1$
			MessageDialog.openError(getShell(), "Error", errors); //$NON-NLS-1$
		}

		// Refresh enable/disable properties of page
		schemaLocation.setEnabled(compatible);
		schemaID.setEnabled(compatible);
		buttonBrowse.setEnabled(compatible);
		
		return 	compatible;
	}

	/**
	 * Enables next button only if some valid schema is selected.
	 */
	private boolean isPageValid(){

		if(((DOORSSchemaWizard) getWizard()).isNewDOORSSchema())
		{
			if((StudioRepository.getInstance().getTemplate().getDataSourceById(schemaID.getText()) != null) && (checkAddSchema.getSelection()))
			{
				setErrorMessage(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaOptionsPage.template_has_associated_ds") + " " + schemaID.getText()); //$NON-NLS-1$
				return false;
			}
		}
		
		// An empty id only keeps the page incomplete; no message is shown for it.
		if( checkAddSchema.getSelection() && schemaID.getText().isEmpty() )
		{
			setErrorMessage(null);
			return false;
		}
		
		if( !checkSchema() )
		{
			return false;
		}
		
		//if schemaPath is empty or it's a directory, return false
		if( schemaLocation.getText().isEmpty() ){
			return false;
		}

		File schemaFile = new File( schemaLocation.getText() );
		if( schemaFile.isDirectory() ){
			return false;
		}

		//if we here then page data is valid - remove previous page error message if any and enable next button
		setErrorMessage(null);
		return true;
	}
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible){
			// Revalidates each time the page is shown, because earlier pages may have changed the
			// data.
			setPageComplete( isPageValid() );
		}
	}


	public void setSchemaLocation(String location)
	{
		schemaLocation.setText(location);
	}

	public String getSchemaLocation()
	{
		return schemaLocation.getText();
	}

}
