/*
 * Command handler that runs the DOORS schema discovery wizard, seeded with a schema bundled on the
 * classpath, and optionally adds the discovered schema and a matching data source to the current
 * template. The wizard runs inside a Runnable under a busy indicator. When the wizard finishes
 * with the add-to-template option checked, the template builder creates the schema and data
 * source, and a single command records both on the repository's command stack. Builder failures
 * become an error dialog plus log entries.
 */
package com.torlavex.tpe.studio.handlers.datasource;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.editor.commands.data.CreateDataSourceSchemaCommand;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.DOORSSchemaWizard;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.AltairWizardDialog;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A handler for the DOORS schema discovery wizard.
 */
public class DoorsSchemaDiscoveryHandler extends AbstractHandler {
	
	/**
	 * Delegates to doit and returns null, since the action produces no result.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		doit();
		return null;
	}

	private void doit() {
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

			// Without a loaded template nothing can receive the schema, so only an error box is
			// shown.
			if(StudioRepository.getInstance().getTemplate() == null) {
				MessageBox msgBox = new MessageBox(shell,SWT.OK);
				msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("doorsSchemaDiscovery.no_template_available_error")); //$NON-NLS-1$
				msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error")); //$NON-NLS-1$
				msgBox.open();
				return;
			}

		//Locate the default schema
		URL defaultSchemaURL =  this.getClass().getResource("/com/torlavex/tpe/studio/editor/wizards/doorsSchema/schemas/DefaultDOORSSchema.xsd"); //$NON-NLS-1$			
		URI defaultSchemaURI =  null;
		try {
			// The wizard takes a URI. If the resource URL cannot be converted, an error dialog
			// naming its path is shown and no wizard opens.
			defaultSchemaURI =  defaultSchemaURL.toURI();
		} catch (URISyntaxException e1) {
			MessageDialog.openError(shell, StudioMessageBundle.getInstance().getMessage("wizard.error"),  //$NON-NLS-1$
					StudioMessageBundle.getInstance().getMessage("message.cannot_read_file",new String[]{defaultSchemaURL.getPath()}));   //$NON-NLS-1$
			return;
		}

		//Wizard for DOORS schema discovery
		final DOORSSchemaWizard doorsSchemaWizard = new DOORSSchemaWizard(defaultSchemaURI,null,null);
		final AltairWizardDialog wiz = new AltairWizardDialog(shell, doorsSchemaWizard);
		// Dialog creation, opening and the template update all happen inside this runnable, which
		// BusyIndicator runs below.
		Runnable job = new Runnable(){

			public void run() {
				wiz.create();
				
				// 0 is the JFace OK return code, so nothing is added when the wizard is cancelled.
				if(wiz.open() == 0) {
					//If wizard completed, see if we should add the schema to the template
					if(doorsSchemaWizard.isAddToTemplateChecked()) {
						TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
						Template template = StudioRepository.getInstance().getTemplate();
						
						ModelSchema schema = null;
						try {
							// The schema id is the wizard's id plus "_schema": for an id "Req",
							// the schema is added as "Req_schema" and the data source, added next
							// as "Req", is given that schema id.
							String schemaId = doorsSchemaWizard.getSchemaID() + "_schema";  //$NON-NLS-1$
							schema = builder.addSchema(template, schemaId , "DOORS",doorsSchemaWizard.getSchemaPath()); //$NON-NLS-1$
							DataSource ds = StudioRepository.getInstance().getDocumentBuilder().addDataSource(StudioRepository.getInstance().getTemplate(), doorsSchemaWizard.getSchemaID(), schemaId);
									
							// Wrapping both builder results in one command records the schema and
							// the data source together on the repository stack.
							Command command = new CreateDataSourceSchemaCommand(ds, schema);										
							CommandStack stack = StudioRepository.getInstance().getCommandStack();
							stack.execute(command);	
							
						} catch (IOException e) {
							// Builder failures are shown to the user and logged.
							MessageDialog.openError(shell, StudioMessageBundle.getInstance().getMessage("wizard.error"), //$NON-NLS-1$
									StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
							// The message goes to the info log, while the stack trace is written
							// only at debug level.
							Logger.getLogger(getClass()).info(
									StudioMessageBundle.getInstance().getMessage(
									"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
							Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e); //$NON-NLS-1$
						} catch (TemplateException e) {
							MessageDialog.openError(shell, StudioMessageBundle.getInstance().getMessage("wizard.error"), //$NON-NLS-1$
									StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
							Logger.getLogger(getClass()).info(
									StudioMessageBundle.getInstance().getMessage(
									"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
							Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e); //$NON-NLS-1$
						}												
					}
					
				}	
			}};	
		
		// A null display makes BusyIndicator use the current thread's display. The job runs
		// synchronously on this thread with a busy cursor shown, so doit returns only after the
		// wizard and any template update are done.
		BusyIndicator.showWhile(null, job);

		
	}

}
