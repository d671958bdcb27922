/*
 * Opens a document specification (.dsx) chosen by the user. It first makes sure the launcher
 * perspective is showing, then lets the user save, discard or cancel any unsaved changes. execute
 * handles the perspective switch and the save prompt, then calls openReport. openReport runs the
 * file dialog, closes the intro, clears the repository's undo and redo stacks and asks the
 * repository to load the chosen file as a URI string. A cancelled dialog or a failed load ends in
 * an ExecutionException thrown out of execute; a failed load is logged and shown to the user
 * first.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.tauwizard.dialog.OpenFileDialog;
import com.torlavex.tpe.launcher.util.ReportUtils;

import java.io.File;
import java.net.URI;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.intro.IIntroPart;

public class OpenDocumentSpecificationHandler extends AbstractHandler {

	/**
	 * Filter extensions used when saving or loading reports.
	 */
	private final String[] filterExt = { "*.dsx" };
	/**
	 * Filter names used when saving or loading reports.
	 */
	private final String[] filterNames = { "Document Specification (*.dsx)" };

	/**
	 * Open an existing report.
	 */
	private void openReport() throws ExecutionException {
		OpenFileDialog fd = new OpenFileDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell());
		fd.setText(TRSMessageBundle.getInstance().getMessage(
				"dialogs.open_document_specification_dialog_title"));

		fd.setFilterExtensions(filterExt);
		fd.setFilterNames(filterNames);

		String selectedDocument = fd.open();

		// A null or empty result counts as no selection and falls through to the abort at the end
		// of the method.
		if (selectedDocument != null && !selectedDocument.isEmpty()) {
			// An open intro page is closed so it does not cover the loaded specification.
			IIntroPart intro = PlatformUI.getWorkbench().getIntroManager()
					.getIntro();
			if (intro != null)
				PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
			// loadReport takes a URI string, so the path is turned into a file URI, e.g.
			// /specs/a.dsx becomes file:/specs/a.dsx.
			URI rpturi = new File(selectedDocument).toURI();
			// Undo and redo history is cleared before loading, so no entry made against the
			// previous specification can be applied to the new one.
			AltairRepository.getInstance().getUndoStack().clear();
			AltairRepository.getInstance().getRedoStack().clear();
			try {
				AltairRepository.getInstance().loadReport(rpturi.toString());
			} catch (TRSException e) {
				// A load failure is logged, shown to the user and reported to the caller.
				String message = TRSMessageBundle
								.getInstance()
								.getMessage(
										"action.open_document_specification_handler.error_load_report",
										new String[] { rpturi.getPath() });
				Logger.getLogger(getClass()).error(message);
				Logger.getLogger(getClass()).debug(e);
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						TRSMessageBundle.getInstance().getMessage(
								"dialogs.open_document_specification_dialog_title"),
						message);
				throw new ExecutionException(message, e);
			}
			return;
		}
		// Reached only when nothing was selected, so cancelling the dialog reaches the command
		// framework as a failed execution rather than a silent return.
		throw new ExecutionException("Open operation aborted.");
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// A null event skips the perspective check; otherwise the launcher perspective is shown
		// whenever another one is active.
		if ((event != null)
				&& !(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getPerspective().getId()
						.equals("com.torlavex.tpe.launcher.perspective"))) {
			try {
				PlatformUI
						.getWorkbench()
						.showPerspective(
								"com.torlavex.tpe.launcher.perspective",
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow());
			} catch (WorkbenchException e) {
				// A failure to switch is only logged, and the open continues in the current
				// perspective.
				Logger.getLogger(getClass())
						.info(TRSMessageBundle
								.getInstance()
								.getMessage(
										"action.open_document_specification_handler.error_open_perspective"));
				Logger.getLogger(getClass()).debug(e);
			}
		}
		// Button indices: 0 = yes (save first), 1 = no, 2 = cancel
		int answer = 1;
		// With no unsaved changes, answer keeps 1 (no), so the prompt is skipped and the file
		// dialog opens directly.
		if (AltairRepository.getInstance().isDirty()) {
			final MessageDialog dialog = new MessageDialog(PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getShell(),
					TRSMessageBundle.getInstance().getMessage(
							"dialogs.switch_document_specification.title"), null,
					TRSMessageBundle.getInstance().getMessage(
							"dialogs.switch_document_specification.message"),
					4,
					new String[] {
							TRSMessageBundle.getInstance().getMessage(
									"dialogs.yes"),
							TRSMessageBundle.getInstance().getMessage(
									"dialogs.no"),
							TRSMessageBundle.getInstance().getMessage(
									"dialogs.cancel") }, 0);
			answer = dialog.open();
		}
		// Cancel (2), or closing the prompt without pressing a button (-1), leaves the current
		// specification untouched.
		if (answer == 2 || answer == -1) {
			return null;
		}
		if (answer == 0) {
			// Yes saves through ReportUtils to the current report path; if that returns false, the
			// open is abandoned and the unsaved work is not replaced.
			boolean result = ReportUtils.saveReport(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow(), AltairRepository.getInstance()
					.getReportPath());
			if (result == false) {
				return null;
			}
		}
		openReport();
		return null;
	}
}
