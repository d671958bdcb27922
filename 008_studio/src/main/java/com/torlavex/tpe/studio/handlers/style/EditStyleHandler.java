/*
 * Command handler that edits the style given when the handler is built. It opens the new-style
 * wizard seeded with that style and, on OK, runs an EditStyleCommand with the model and the
 * wizard's result through the repository's command stack. With no template loaded it shows an
 * error box instead.
 */
package com.torlavex.tpe.studio.handlers.style;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.commands.data.EditStyleCommand;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.AltairWizardDialog;
import com.torlavex.tpe.studio.editor.wizards.newStyle.NewStyleWizard;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.StyleModel;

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

public class EditStyleHandler extends AbstractHandler {
	/**
	 * Set only by the constructor; its template object must be a Style, because doit casts it.
	 */
	private StyleModel model = null;

	public EditStyleHandler(StyleModel model) {
		this.model = model;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		doit();
		return null;
	}

	private void doit() {
		// The wizard is built from the model before the template check, so the cast runs even when
		// the method then stops at the error box.
		NewStyleWizard newStyleWizard = new NewStyleWizard((Style) model.getTemplateObject());
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		if (StudioRepository.getInstance().getTemplate() == null) {
			MessageBox msgBox = new MessageBox(shell, SWT.OK);
			msgBox.setMessage(StudioMessageBundle.getInstance().getMessage("handlers.cannot_insert_style_no_template_available"));
			msgBox.setText(StudioMessageBundle.getInstance().getMessage("messages.studio_repository.title_error"));

			msgBox.open();
			return;
		}

		AltairWizardDialog wiz = new AltairWizardDialog(shell, newStyleWizard);
		wiz.create();
		if (wiz.open() == Window.OK) {
			Style newstyle = newStyleWizard.getStyle();
			CommandStack stack = StudioRepository.getInstance().getCommandStack();
			Command command = new EditStyleCommand(model, newstyle);
			stack.execute(command);
		}

	}

}
