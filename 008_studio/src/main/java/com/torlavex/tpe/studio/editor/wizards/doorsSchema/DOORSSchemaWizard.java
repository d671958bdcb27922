package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardWelcomePage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.net.URI;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * This wizard helps user to import DOORS schema and save it to Xsd file.  
 */
public class DOORSSchemaWizard extends Wizard 
{
	// DOORS wizard data
	protected WizardWelcomePage doorsSchemaWelcomePage = null;					// first DOORS wizard page: welcome page
	/**
	 * Pages are added in this numbered order in addPages, and that order is the order the wizard
	 * shows them.
	 */
	protected DOORSOptionsWizardPage doorsOptionsWizardPage = null;			// 01-DOORS connection settings
	protected DOORSTreeSchemaWizardPage doorsTreeSchemaWizardPage = null;  	// 02-DOORS schema tree : select module
	protected DOORSSchemaBaselinePage doorsSchemaBaselinePage = null;		// 03-DOORS baselines page
	protected AttributesSchemaWizardPage attributesSchemaWizardPage = null;	// 04-DOORS attributes page
	protected ColumnsSchemaWizardPage columnsSchemaWizardPage = null;		// 05-DOORS columns page
	protected DOORSSchemaOptionsPage doorsSchemaOptionsPage = null;			// 06-DOORS schema options page
	protected SummarySchemaWizardPage summarySchemaWizardPage = null;		// 07-DOORS summary page

	/**
	 * One data object is shared by every page; the pages read and write it through the wizard.
	 */
	protected DOORSSchemaWizardData data = null;  //all doors wizard pages use one wizard data object	

	protected DoorsSchemaOperation schemaOper = null;
	/*
	 * methods for temporary schema, or the user selection on first editing page
	 * in order to preserve this data
	 */
	public boolean isAddToTemplateChecked(){ return data.isAddToTemplateChecked();}
	
	public String getSchemaID()   		{ return data.getSchemaID(); 	}
	
	/**
	 * Returns the data source id passed to the constructor, not the id typed on the options page.
	 */
	public String getEditedSchemaID()   { return editedDatasourceId; 	}
	
	public String getSchemaPath()   	{ return data.getSchemaPath(); 	}
	
	// create new, open, or save DOORS schema
	protected DoorsSchemaOperation createSchemaOperation(boolean isNewSchema) {
		DoorsSchemaOperation schemaOper = null;
		
		try {
			if(isNewSchema)
			{
				schemaOper = new DoorsSchemaOperation(null, defaultSchemaURI.toString());				
			} else
			{
				schemaOper = new DoorsSchemaOperation(editSchemaURI.getPath(), defaultSchemaURI.toString());
			}
		} catch (DoorsSchemaException e) {
			Logger.getLogger(this.getClass()).error(e.getMessage());			
			MessageDialog.openError(getShell(), StudioMessageBundle.getInstance().getMessage("wizard.error"), //$NON-NLS-1$
					StudioMessageBundle.getInstance().getMessage("message.cannot_read_file", new String[] { e.getMessage() })); //$NON-NLS-1$
			return null;
		}
		return schemaOper;
	}
	private URI defaultSchemaURI = null;
	private URI editSchemaURI   = null;
	private String editedDatasourceId = null;

	/**
	 * The wizard constructor
	 */
	public DOORSSchemaWizard(URI defaultSchemaURI, URI editSchemaURI, String editedDatasourceId) 
	{
		super();
		setWindowTitle(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizard.doors_wizard_title")); //$NON-NLS-1$
		this.defaultSchemaURI = defaultSchemaURI;
		this.editSchemaURI = editSchemaURI;
		this.editedDatasourceId = editedDatasourceId;
	}

	/* 
	 * Performs any actions appropriate in response to the user 
	 * having pressed the Finish button, or refuse if finishing 
	 * now is not permitted. 
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	public boolean performFinish() 
	{
		// Uses the operation created in addPages and creates parent folders of the chosen path
		// first. Returning false keeps the wizard open when saving fails.
		schemaOper.setSchemaData(data);
		try {
			FileUtils.createFileParent(data.getSchemaPath());
			schemaOper.saveAs(data.getSchemaPath());
			
			return true;
		} catch (DoorsSchemaException e){
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage() );
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e); //$NON-NLS-1$
		}
		
		return false;
	}

	public boolean performCancel() 
	{
		return true;
	}
	
	/**
	 * Adding the pages to the wizard.
	 *
	 */
	@Override
	public void addPages() 
	{
		// The data is created before any page so that all pages share this instance.
		data = new DOORSSchemaWizardData();
		
		if (isNewDOORSSchema())		//new doors schema, generating a xsd schema
		{
			schemaOper = createSchemaOperation(true);			
			//first wizard page
			doorsSchemaWelcomePage = new WizardWelcomePage(
					StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizard.new_doors_schema"), //$NON-NLS-1$
					StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizard.new_welcome_to_doors_schema"), //$NON-NLS-1$
					StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizard.new_wizard_generate_schema") ); //$NON-NLS-1$
		}
		else						//editing existing xsd - show a different version of initial page
		{
			schemaOper = createSchemaOperation(false);			
			doorsSchemaWelcomePage = new WizardWelcomePage(
					StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizard.edit_doors_schema"),  //$NON-NLS-1$
					StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizard.edit_welcome_to_doors_schema"), //$NON-NLS-1$
					StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSSchemaWizard.edit_wizard_schema") ); //$NON-NLS-1$
		}

		addPage(doorsSchemaWelcomePage);
		// Without a schema operation the wizard cannot go past its first page.
		doorsSchemaWelcomePage.setPageComplete(schemaOper != null);

		//01-DOORS settings page
		doorsOptionsWizardPage = new DOORSOptionsWizardPage();
		addPage(doorsOptionsWizardPage);

		//02-DOORS module select page
		doorsTreeSchemaWizardPage = new DOORSTreeSchemaWizardPage();
		addPage(doorsTreeSchemaWizardPage);
		
		//03-DOORS baseline select page
		doorsSchemaBaselinePage = new DOORSSchemaBaselinePage();
		addPage(doorsSchemaBaselinePage);
		
		//04-DOORS select attributes page
		attributesSchemaWizardPage = new AttributesSchemaWizardPage();
		addPage(attributesSchemaWizardPage);

		
		//05-DOORS select columns page
		columnsSchemaWizardPage = new ColumnsSchemaWizardPage();
		addPage(columnsSchemaWizardPage);

		//06-DOORS schema options page
		doorsSchemaOptionsPage = new DOORSSchemaOptionsPage();
		addPage(doorsSchemaOptionsPage);
		
		//07-DOORS summary page
		summarySchemaWizardPage = new SummarySchemaWizardPage();
		addPage(summarySchemaWizardPage);
	}
	
	@Override
	public boolean canFinish() {
		// Finish is enabled only on the summary page, so every page before it has been passed.
		if(this.getContainer().getCurrentPage() == summarySchemaWizardPage) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Return true if this wizard creates new Doors schema
	 * or false if editing existing one
	 */
	public boolean isNewDOORSSchema()
	{
		// A null editSchemaURI means a new schema; any value means an existing one is being
		// edited.
		if (editSchemaURI == null)
			return true;
		else
			return false;
	}
}
