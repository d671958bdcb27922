/*
 * Shows the most recent results: when the repository holds a results page path, it opens a
 * ResultsDialog on the workbench shell at that URL; otherwise it shows an information box saying
 * there are no results.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.browser.ResultsDialog;
import com.torlavex.tpe.launcher.language.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class LastResultsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Only null counts as missing; an empty path still opens the dialog.
		if (AltairRepository.getInstance().getResultsPagePath() != null) {

			ResultsDialog dlg = new ResultsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell());
			dlg.setURL(AltairRepository.getInstance().getResultsPagePath());
			dlg.open();
		} else {
			MessageDialog.openInformation(null, Messages.getString("tpe.launcher.title"),
					Messages.getString("messages.no_results"));
		}
		return null;
	}
}
