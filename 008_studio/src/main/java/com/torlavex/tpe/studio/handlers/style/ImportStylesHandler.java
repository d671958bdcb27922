/*
 * Imports styles chosen in the import-style wizard into the current template. It works both as a
 * command handler and as an action delegate, with execute and run sharing doit. Each selected
 * style becomes a CreateStyleCommand, and all of them are grouped in one CompoundCommand run on
 * the repository's command stack. With no template loaded, an error box is shown and no wizard
 * opens.
 */
package com.torlavex.tpe.studio.handlers.style;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.commands.data.CreateStyleCommand;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.AltairWizardDialog;
import com.torlavex.tpe.studio.editor.wizards.importStyles.ImportStyleWizard;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ImportStylesHandler extends AbstractHandler implements IActionDelegate {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		doit();
		return null;
	}

	public void run(IAction action) {
		doit();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The action is enabled for every selection; the template check happens only when it runs.
		action.setEnabled(true);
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
		ImportStyleWizard importStyleWizard = new ImportStyleWizard();
		AltairWizardDialog wiz = new AltairWizardDialog(shell, importStyleWizard);
		wiz.create();
		// The dialog's return code is not read; the styles are taken from the wizard whichever
		// button closed it.
		wiz.open();

		List<Style> styles = importStyleWizard.getSelectedStyles();
		// Grouping puts the whole import on the stack as one entry, so a single undo removes every
		// style added, for example all three of a three-style import.
		CompoundCommand importStyles = new CompoundCommand();
		CommandStack stack = StudioRepository.getInstance().getCommandStack();
		Command command = null;
		// An empty selection executes nothing, so no empty entry lands on the stack.
		if (!styles.isEmpty()) {
			for (Style style : styles) {
				command = new CreateStyleCommand(style);
				importStyles.add(command);
			}
			stack.execute(importStyles);
		}

	}

}
