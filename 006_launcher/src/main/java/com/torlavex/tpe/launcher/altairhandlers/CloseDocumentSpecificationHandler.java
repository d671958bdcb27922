/*
 * Handles the close-report command: unless nothing is loaded or the launcher source is doors, it
 * asks whether to save a dirty report, saves on Yes, then clears the undo and redo stacks and
 * closes the report in the shared repository. A Cancel button is offered only when allowCancel is
 * set, and the event argument is never read, so execute may be called with null.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.util.ReportUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class CloseDocumentSpecificationHandler extends AbstractHandler {
	/**
	 * When true the save prompt gets a third Cancel button at index 2; it starts false, so by
	 * default only Yes and No are offered.
	 */
	private boolean allowCancel;

	public CloseDocumentSpecificationHandler() {
		allowCancel = false;
	}

	/**
	 * The stacks are cleared before closing so no undo or redo entry outlives the report.
	 */
	private void closeReport() {

		// clear the undo/redo stack
		AltairRepository.getInstance().getUndoStack().clear();
		AltairRepository.getInstance().getRedoStack().clear();
		AltairRepository.getInstance().closeReport();

	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (!AltairRepository.getInstance().isLoaded())
			return null;
		// Stays -1 when the report is not dirty, which matches neither branch below, so a clean
		// report is closed with no prompt.
		int answer;
		answer = -1;
		// if doors do not allow edit
		if (AltairRepository.getInstance().getLauncherSource().equals(AltairRepository.AltairLauncherSource.doors)) {
			return null;
		}
		boolean askforsave = false;
		askforsave = AltairRepository.getInstance().isDirty();

		if (askforsave) {
			MessageDialog dialog = null;
			List<String> options = new ArrayList<String>();
			options.add(TRSMessageBundle.getInstance().getMessage("dialogs.yes"));
			options.add(TRSMessageBundle.getInstance().getMessage("dialogs.no"));
			if (isAllowCancel()) {
				options.add(TRSMessageBundle.getInstance().getMessage("dialogs.cancel"));
			}
			dialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					TRSMessageBundle.getInstance().getMessage("dialogs.close_document_specification.title"), null,
					TRSMessageBundle.getInstance().getMessage("dialogs.close_document_specification.message"),
					MessageDialog.WARNING, options.toArray(new String[0]), 0);

			answer = dialog.open();
			// closing the prompt without choosing a button keeps the report open
			if (answer < 0)
				return null;

		}

		// button indexes: 0 = yes, 1 = no, 2 = cancel
		if (answer == 2) {
			return null;
		} else if (answer == 0) {
			boolean result = ReportUtils.saveReport(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
					AltairRepository.getInstance().getReportPath());
			// A failed or abandoned save returns here, leaving the report open with its changes.
			if (!result)
				return null;
		}

		closeReport();

		return null;
	}

	public boolean isAllowCancel() {
		return allowCancel;
	}

	public void setAllowCancel(boolean allowCancel) {
		this.allowCancel = allowCancel;
	}

}
