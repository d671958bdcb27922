/*
 * Does all of its work when the wizard is initialised rather than on Finish: it switches the
 * active window to the studio perspective, creates a new template in the shared repository,
 * notifies the launcher, then titles the window.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.studio.handlers.LauncherInteraction;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class OpenPerspectiveWizard extends Wizard implements INewWizard {

	@Override
	public boolean canFinish() {
		// There are no pages to complete, so Finish is enabled at once.
		return true;
	}

	/**
	 * Switches to the studio perspective and creates a new template.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		try {
			// If this throws, template creation and the launcher call are skipped and the failure
			// is only logged.
			PlatformUI.getWorkbench().showPerspective(
					"com.torlavex.tpe.studio.perspective",
					PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			StudioRepository repo = StudioRepository.getInstance();
			repo.createNewTemplate();
			
			LauncherInteraction.newTemplate();
		}
		catch (WorkbenchException e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
		}

		// Sits outside the try, so the title is set even when the switch fails.
		setWindowTitle(StudioMessageBundle.getInstance().getMessage("menu.file.new"));
	}

	/**
	 * Performs any actions appropriate in response to the user having pressed the
	 * Finish button.
	 */

	public boolean performFinish() {
		return true;
	}

}
