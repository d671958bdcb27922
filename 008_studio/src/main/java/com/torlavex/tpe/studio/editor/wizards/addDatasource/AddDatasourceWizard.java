/*
 * Runs a three-page dialog (welcome, schema selection, summary) whose pages share one
 * AddDatasourceData held by the wizard: the selection page writes into it and the summary page
 * reads it. Finishing is allowed only on the summary page. Finishing adds a schema, then a data
 * source that refers to it, to the repository's current template. The created ModelSchema and
 * DataSource are kept in fields and exposed through getters after the dialog closes.
 */
package com.torlavex.tpe.studio.editor.wizards.addDatasource;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.api.UniqueDataSourceConstraintExceprion;
import com.torlavex.tpe.common.template.api.UniqueSchemaConstraintException;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardWelcomePage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;

public class AddDatasourceWizard extends Wizard {

	protected SelectNewSchemaPage selectNewSchemaPage = null;
	protected AddDatasourceSummaryPage addDatasourceSummaryPage = null;
	protected WizardWelcomePage addDatasourceWelcomePage = null;
	/**
	 * Package-visible so the pages can reach it by casting getWizard(); it is created in the
	 * constructor, so it is never null while pages run.
	 */
	protected AddDatasourceData data = null;
	/**
	 * Stays null until performFinish adds the data source, and stays null if adding it failed.
	 */
	private DataSource dataSource = null;
	private ModelSchema schema = null;

	public AddDatasourceWizard() {
		super();
		data = new AddDatasourceData();
		setWindowTitle(StudioMessageBundle.getInstance().getMessage("addDatasource.AddDatasourceWizard.add_data_source_wizard"));
	}	

	public void addPages() {
		addDatasourceWelcomePage = new WizardWelcomePage(
				StudioMessageBundle.getInstance().getMessage("addDatasource.AddDatasourceWizard.add_data_source_wizard"),
				StudioMessageBundle.getInstance().getMessage("addDatasource.AddDatasourceWizard.welcome_to_wizard"),
				StudioMessageBundle.getInstance().getMessage("addDatasource.AddDatasourceWizard.wizard_allows_add_new"));
		addPage(addDatasourceWelcomePage);
		selectNewSchemaPage = new SelectNewSchemaPage();
		addPage(selectNewSchemaPage);
		addDatasourceSummaryPage = new AddDatasourceSummaryPage();
		addPage(addDatasourceSummaryPage);

	}
	
	@Override
    public boolean canFinish()
    {
        // Limiting finish to the summary page makes the user leave the selection page first, and
        // leaving it runs getNextPage, which copies its fields into data.
        if (getContainer()
           .getCurrentPage() == addDatasourceSummaryPage)
        {
           return true;   
        }
        else
        {         
           return false;
        } 
    }
	

	public boolean performFinish(){
		
		Runnable job = new Runnable() {
			public void run() {
				try{
					// The schema ID is derived from the data source ID, e.g. "reqs" gives
					// "reqs_schema", so addDataSource can link to it.
					String schemaID = data.getDatasourceID() + "_schema";
					// If addSchema throws, addDataSource is skipped and both fields stay null; if
					// only addDataSource throws, schema is set but dataSource stays null.
					schema = StudioRepository.getInstance().getDocumentBuilder().addSchema(
							StudioRepository.getInstance().getTemplate(), 
							schemaID, 
							data.getSchemaType(), 
							data.getSchemaFile());
					dataSource = StudioRepository.getInstance().getDocumentBuilder().addDataSource( 
							StudioRepository.getInstance().getTemplate(), 
							data.getDatasourceID(), 
							schemaID);
				}	
				catch (UniqueSchemaConstraintException e) {
					// Each of the four handlers logs the message at INFO and the stack trace at
					// DEBUG, then lets the job end normally.
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
					Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),  e);
				} 
				catch (UniqueDataSourceConstraintExceprion e) {
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
					Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),  e);
				} 	
				catch (IOException e) {
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
					Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),  e);
				} 
				catch (TemplateException e) {
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
					Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),  e);
				}	
			}
		};
		
		// Runs the job on the calling thread with a busy cursor, so both fields are assigned
		// before this method returns.
		BusyIndicator.showWhile(null, job);
		
		// True closes the dialog even when a handler above caught an error; callers can detect
		// that because getDataSource() returns null.
		return true;
	}



	public DataSource getDataSource() {
		return dataSource;
	}



	public ModelSchema getSchema() {
		return schema;
	}
}
