/*
 * Command handler that adds a master page to the current template after asking for its name. It
 * shows an error box and stops when no template is loaded, when the trimmed name is empty, or when
 * an existing master page already has that id. Otherwise it runs a CreateMasterpageCommand through
 * the repository's command stack. Cancelling the dialog does nothing.
 */
package com.torlavex.tpe.studio.handlers.masterpage;

import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.commands.data.CreateMasterpageCommand;
import com.torlavex.tpe.studio.editor.dialogs.NewMasterPageDialog;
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

public class NewMasterPageHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		doit();
		return null;
	}

	private void doit() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Checked before the dialog opens, because the duplicate check below dereferences the
		// template.
		if (StudioRepository.getInstance().getTemplate() == null) {
			MessageBox msgBox = new MessageBox(shell, SWT.OK);
			msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_master_page_no_template_available"));
			msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));

			msgBox.open();
			return;
		}

		NewMasterPageDialog dialog = new NewMasterPageDialog(Activator.getDisplay().getActiveShell());

		if (dialog.open() == Window.OK) {
			// Every check and the command use the trimmed name, so " " counts as empty and "
			// Header " is stored as "Header".
			if (dialog.getMasterPageName().trim().isEmpty()) {
				MessageBox msgBox = new MessageBox(shell, SWT.OK);
				msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_master_page_whithout_name"));
				msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));

				msgBox.open();
				return;
			}

			if (StudioRepository.getInstance().getTemplate().getMasterPages() != null)
				for (Object item : StudioRepository.getInstance().getTemplate().getMasterPages()) {
					MasterPage masterPage = (MasterPage) item;
					// Ids are compared with equals, so the match is exact and case-sensitive: an
					// existing "Header" blocks " Header " but not "header".
					if (masterPage.getId().equals(dialog.getMasterPageName().trim())) {
						MessageBox msgBox = new MessageBox(shell, SWT.OK);
						msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_master_page_duplicate_name"));
						msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));

						msgBox.open();
						return;
					}
				}

			Command command = new CreateMasterpageCommand(dialog.getMasterPageName().trim());
			// Running the command through the shared stack, rather than directly, puts the
			// insertion in the editor's undo history with other changes.
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			stack.execute(command);
		}
	}
}
