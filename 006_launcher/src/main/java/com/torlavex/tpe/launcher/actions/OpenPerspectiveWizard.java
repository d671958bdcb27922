package com.torlavex.tpe.launcher.actions;

import com.torlavex.tpe.launcher.actions.dsaction.NewDocumentSpecificationAction;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * File > New entry: a wizard with no pages whose init switches to the launcher perspective and makes
 * a new document specification, as the New action does.
 */
public class OpenPerspectiveWizard extends Wizard implements INewWizard {

	public boolean canFinish() {
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		new NewDocumentSpecificationAction().run();
		setWindowTitle(TRSMessageBundle.getInstance().getMessage("menu.file.new"));
	}

	public boolean performFinish() {
		return true;
	}
}
