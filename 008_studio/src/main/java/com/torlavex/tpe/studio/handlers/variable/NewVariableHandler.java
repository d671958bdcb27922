/*
 * Adds a new variable to the loaded template when its command runs. It asks for a name and value
 * in a dialog and checks them before changing anything. A loaded template, a non-blank name and a
 * name not already used are all required, in that order. Each failed check shows an error box and
 * returns with the template unchanged. Once all checks pass, the variable is built by the
 * repository's document builder and added through a command on the repository's command stack.
 */
package com.torlavex.tpe.studio.handlers.variable;

import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.studio.editor.commands.data.CreateVariableCommand;
import com.torlavex.tpe.studio.editor.dialogs.VariableDataCollectorDialog;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewVariableHandler extends AbstractHandler {

	public NewVariableHandler() {
	}

	/**
	 * The event is not read, and the result is always null.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		doit();
		return null;
	}
	
	private void doit() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		
		// Without a template there is no variable list to check or extend, so this check comes
		// before the dialog is shown.
		if(StudioRepository.getInstance().getTemplate() == null) {
			MessageBox msgBox = new MessageBox(shell, SWT.OK);
			msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_variable_no_template_available"));
			msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));
			msgBox.open();
			return;
		}
		
		VariableDataCollectorDialog dialog = new VariableDataCollectorDialog(shell);
		
		int result = dialog.open();

		// Any result other than OK, such as cancelling, leaves the method without a change or a
		// message.
		if(result == Dialog.OK) {
			// The name is trimmed here and in every later use, so "  x " is checked and stored as
			// "x".
			if(dialog.getName().trim().isEmpty()) {
				MessageBox msgBox = new MessageBox(shell, SWT.OK);
				msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_variable_whithout_name"));
				msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));
				msgBox.open();
				return;
			}
			
			// A null variable list skips the duplicate check. Names are compared with equals, so
			// "Total" and "total" count as different.
			if(StudioRepository.getInstance().getTemplate().getVariables() != null){
				Iterator<TemplateVariable> iterator = StudioRepository.getInstance().getTemplate().getVariables().iterator();
			
				while(iterator.hasNext()){
					TemplateVariable variable = iterator.next();
					if(variable.getName().equals(dialog.getName().trim())){
						MessageBox msgBox = new MessageBox(shell, SWT.OK);
						msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_variable_duplicate_name"));
						msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));
						msgBox.open();
						return;
					}
				}
			}
			
			TemplateVariable variable = StudioRepository.getInstance().getDocumentBuilder().createVariable(dialog.getName().trim(), dialog.getValue());
            CommandStack stack = StudioRepository.getInstance().getCommandStack();
            Command command = new CreateVariableCommand(variable);
            // The variable is added by executing a command on the shared GEF command stack rather
            // than directly, so the stack can undo it.
            stack.execute(command);
		}
		
		
	}
}
