/*
 * Command handler that runs the add-data-source wizard and records the chosen data source and
 * schema on the repository's command stack. When no template is loaded, it shows an error box and
 * opens no wizard.
 */
package com.torlavex.tpe.studio.handlers.datasource;

import com.torlavex.tpe.studio.editor.commands.data.CreateDataSourceSchemaCommand;
import com.torlavex.tpe.studio.editor.wizards.addDatasource.AddDatasourceWizard;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.AltairWizardDialog;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for adding a new data source to the template.
 *
 */
public class AddDataSourceHandler extends AbstractHandler {
	
	/**
	 * Delegates to doit and returns null, since the action produces no result.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		doit();
		return null;
	}

	private void doit() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		
		// Only the message box is shown when the repository holds no template.
		if(StudioRepository.getInstance().getTemplate() == null) {
			MessageBox msgBox = new MessageBox(shell,SWT.OK);
			msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_datasource_no_template_available")); //$NON-NLS-1$
			msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error")); //$NON-NLS-1$
			msgBox.open();
			return;
		}
		
		AddDatasourceWizard addDatasourceWizard = new AddDatasourceWizard();
		AltairWizardDialog wiz = new AltairWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), addDatasourceWizard);
		wiz.create();
		// The wizard's results are read back after open returns. The return code is not checked,
		// so only getDataSource decides whether anything is added.
		wiz.open();

		//If we have a data source, add it together with its schema
		if(addDatasourceWizard.getDataSource() != null) {
			Command command = null;
			
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			//Add a schema if we have one
			if(addDatasourceWizard.getSchema() != null) {
				// A command is executed only when the wizard supplies both a data source and a
				// schema. Running it through the shared stack puts the addition into the
				// repository's undo history.
				command = new CreateDataSourceSchemaCommand(addDatasourceWizard.getDataSource(), addDatasourceWizard.getSchema());
				stack.execute(command);
			}


		}
		
	}

}
