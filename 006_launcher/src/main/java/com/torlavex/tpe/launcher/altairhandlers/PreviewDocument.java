/*
 * Starts a preview run of the loaded document specification on a background thread, capped by a
 * row limit. execute reads the limit from the plugin's preference store into previewQuerylimit and
 * refuses to run when nothing is loaded. In integrated run mode it first saves the active editor
 * and validates every typed data source through verifyDataSources; when validation fails it can
 * offer a switch to the launcher perspective. It then makes the singleton progress dialog the
 * engine controller's observer, disables the main shell and starts a thread named Engine that
 * calls runPreview with the limit.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.engine.load.ds.configurator.DSConfiguratorManager;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.operation.TRSEngineController;
import com.torlavex.tpe.launcher.views.progress.ProgressDialog;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairTemplate;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Perform a preview of a document specification. The engine run used for the
 * preview is bounded by a maximum query limit.
 */

public class PreviewDocument extends AbstractHandler {

	/**
	 * Maximum query size passed to runPreview; set on each execute and read later by the engine
	 * thread.
	 */
	private int previewQuerylimit = 0;

	public Object execute(ExecutionEvent event) throws ExecutionException {

		/* Check wich read amount should be used */
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// An empty preference or a stored 0 both fall back to 10; any other number is used as
		// given, e.g. "250" gives a limit of 250.
		String limit = store.getString("previewLimit");
		if (limit.equals(""))
			previewQuerylimit = 10;
		else {
			previewQuerylimit = Integer.parseInt(limit);
			if (previewQuerylimit == 0)
				previewQuerylimit = 10;
		}

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		// Without a loaded specification, only a dialog with a single OK button is shown and no
		// engine work starts.
		if (!AltairRepository.getInstance().isLoaded()) {
			MessageDialog dialog = new MessageDialog(
					shell,
					TRSMessageBundle.getInstance().getMessage(
							"engine.trs_engine_controller.error_start"),
					null,
					TRSMessageBundle.getInstance().getMessage(
							"engine.trs_engine_controller.message_start"),
					1,
					new String[] { TRSMessageBundle.getInstance().getMessage(
							"dialogs.ok") }, 0);
			dialog.open();
			return null;
		}

		// In integrated run mode, unsaved edits in the active editor are saved first with a
		// prompt; saveEditor returns false when the user cancels, and then the preview is not
		// started.
		if (AltairRepository.getInstance().isIntegratedRunMode()) {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			if (page != null) {
				IEditorPart part = page.getActiveEditor();
				if (part != null) {
					if (page.saveEditor(part, true) == false) {
						return null;
					}
				}
			}
		}

		if (AltairRepository.getInstance().isIntegratedRunMode()) {
			// When a data source fails validation the user is warned. Inside the launcher
			// perspective the choice is yes or no; elsewhere a third button offers a switch to it.
			boolean verified = verifyDataSources();
			if (verified == false) {
				final MessageDialog dialog;
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getPerspective().getId()
						.equals("com.torlavex.tpe.launcher.perspective")) {
					dialog = new MessageDialog(
							shell,
							TRSMessageBundle
									.getInstance()
									.getMessage(
											"action.generate_document_handler.window_title"),
							null,
							TRSMessageBundle
									.getInstance()
									.getMessage(
											"dialogs.generate_document_handler.warning_start_engine"),
							4,
							new String[] {
									TRSMessageBundle.getInstance().getMessage(
											"dialogs.yes"),
									TRSMessageBundle.getInstance().getMessage(
											"dialogs.no") }, MessageDialog.OK);
				} else {
					dialog = new MessageDialog(
							shell,
							TRSMessageBundle
									.getInstance()
									.getMessage(
											"action.generate_document_handler.window_title"),
							null,
							TRSMessageBundle
									.getInstance()
									.getMessage(
											"dialogs.generate_document_handler.warning_start_engine"),
							4,
							new String[] {
									TRSMessageBundle.getInstance().getMessage(
											"dialogs.yes"),
									TRSMessageBundle.getInstance().getMessage(
											"dialogs.no"),
									TRSMessageBundle
											.getInstance()
											.getMessage(
													"dialogs.generate_document_handler.change_perspective") },
							MessageDialog.OK);
				}
				int result = dialog.open();
				// MessageDialog.CANCEL equals 1, the index of the second button (no), so no or
				// closing the dialog (a negative result) aborts. Yes (0) goes on to run despite
				// the failed validation.
				if (result == MessageDialog.CANCEL || result < 0) {
					return null;
				}
				// Third button: switch to the launcher perspective
				if (result == 2) {
					// The switch is attempted only if another perspective is active, and a failure
					// is just logged; either way this button ends the command without running the
					// preview.
					if (PlatformUI
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.getPerspective()
							.getId()
							.equals("com.torlavex.tpe.launcher.perspective") == false) {
						try {
							PlatformUI
									.getWorkbench()
									.showPerspective(
											"com.torlavex.tpe.launcher.perspective",
											PlatformUI.getWorkbench()
													.getActiveWorkbenchWindow());
						} catch (WorkbenchException e) {
							Logger.getLogger(getClass())
									.info(TRSMessageBundle
											.getInstance()
											.getMessage(
													"action.generate_document_handler.error_open_perspective"));
							Logger.getLogger(getClass()).debug(e);
						}
					}
					return null;
				}
			}
		}

		final TRSEngineController engineLauncher = TRSEngineController
				.getInstance();

		ProgressDialog trsDialog = ProgressDialog.getInstance(
				shell.getBounds(), false);

		// Just to make sure there are no ghost observers added to our thread
		engineLauncher.deleteObservers();

		// Because deleteObservers ran just before, the progress dialog is the controller's only
		// observer at the start of this run.
		engineLauncher.addObserver(trsDialog);

		// Disable the main window
		Activator.getActiveWorkbenchShell().setEnabled(false);

		// Launch the work on a separate thread
		Thread engine = new Thread(new Runnable() {

			public void run() {
				// The limit is read from the field when the thread runs, not captured when the
				// Runnable is created.
				engineLauncher.runPreview(previewQuerylimit);
			}
		}, "Engine");

		// execute returns immediately after starting the thread and does not wait for the preview
		// to finish.
		engine.start();
		return null;
	}

	/**
	 * Returns false as soon as one data source's configurator reports any validation property.
	 * Sources without a type property, or whose type has no configurator, are skipped, so a
	 * specification with no templates or data sources yields true.
	 */
	private boolean verifyDataSources() {
		AltairDocumentSpecification docspec = AltairRepository.getInstance()
				.getDocumentSpecification();
		for (AltairTemplate tmpl : docspec.getRuntime().getTemplates()) {

			for (AltairDataSource ds : tmpl.getDataSources()) {

				Property dstype = ds.getProperty("type");
				if (dstype != null) {

					// The configurator is chosen by the raw value of the source's type property,
					// from the manager for the specification's configuration.
					IDataSourceConfigurator configurator = DSConfiguratorManager
							.getInstance(
									AltairRepository.getInstance()
											.getDocumentSpecification()
											.getConfig()).getConfigurator(
									dstype.getValue().getRawValue());

					if (configurator != null) {

						Feature resultValidation = configurator.validate(ds,
								AltairRepository.getInstance()
										.getDocumentSpecification()
										.getConfig());
						// A non-empty property list in the returned Feature means the configurator
						// found at least one problem.
						if (resultValidation.getProperties().size() > 0) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
}
