/*
 * Command handler that creates a style. With a template loaded, it opens the new-style wizard with
 * no starting style and, if the user confirms with OK, runs a CreateStyleCommand for the wizard's
 * style on the repository's command stack. Without a template, it shows an error box.
 */
package com.torlavex.tpe.studio.handlers.style;

import com.torlavex.tpe.studio.editor.commands.data.CreateStyleCommand;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.AltairWizardDialog;
import com.torlavex.tpe.studio.editor.wizards.newStyle.NewStyleWizard;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewStyleHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		doit();
		return null;
	}

	private void doit() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		if (StudioRepository.getInstance().getTemplate() == null) {
			MessageBox msgBox = new MessageBox(shell, SWT.OK);
			msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_style_no_template_available"));
			msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));
			msgBox.open();
			return;
		}
		// Passing null gives the wizard no style to start from, unlike EditStyleHandler, which
		// passes the style being edited.
		NewStyleWizard newStyleWizard = new NewStyleWizard(null);
		AltairWizardDialog wiz = new AltairWizardDialog(shell, newStyleWizard);
		wiz.create();
		// Cancelling leaves the template unchanged and adds nothing to the undo stack.
		if (wiz.open() == Window.OK) {
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			Command command = new CreateStyleCommand(newStyleWizard.getStyle());
			stack.execute(command);
		}
	}

}
