/*
 * Static helpers that save the current document specification through dialogs. saveReport asks for
 * a target file, confirms any overwrite, then has the shared repository save to that file's URI
 * and keep it as the report path. closeDocSpec asks whether to save before switching documents and
 * uses saveReport for the Yes answer. Both return true only when the caller may go on.
 */
package com.torlavex.tpe.launcher.util;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class ReportUtils {

	/**
	 * Only files ending in .dsx are offered in the save dialog.
	 */
	private static final String[]		filterExt	= { "*.dsx" };
	
	public static boolean saveReport(IWorkbenchWindow window, String currentPath) {
		int answer = 0;

		FileDialog fd = new FileDialog(window.getShell(), SWT.SAVE);
		fd.setText(TRSMessageBundle.getInstance().getMessage("dialogs.save_report_dialog_title"));
		fd.setFilterPath(currentPath);
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		if (selected == null) {
			return false; // User Cancelled Dialog
		}

		if (FileUtils.fileExists(selected)) {
			MessageDialog dialog = new MessageDialog(window.getShell(),
					TRSMessageBundle.getInstance().getMessage("dialogs.overwrite_document_specification.title"),
					null, TRSMessageBundle.getInstance().getMessage("dialogs.overwrite_document_specification.message"),
					MessageDialog.QUESTION, new String[] {
							TRSMessageBundle.getInstance().getMessage("dialogs.yes"),
							TRSMessageBundle.getInstance().getMessage("dialogs.no") }, 0);
			// Button index 0 is Yes and is also the default; any other result, including closing
			// the dialog, stops the save.
			answer = dialog.open();

			if (answer != 0) {
				Logger.getRootLogger().info(TRSMessageBundle.getInstance().getMessage("action.save_document_specification.save_aborted"));
				return false; // User pressed "No"
			}
		}

		File f = new File(selected);
		// The repository gets a URI string such as file:/home/u/a.dsx rather than a plain path,
		// and the same string becomes the report path that later plain saves use.
		String path = f.toURI().toString();

		AltairRepository.getInstance().saveReport(path);
		
		AltairRepository.getInstance().setReportPath(path);

		Logger.getRootLogger().info(
				TRSMessageBundle.getInstance().getMessage("action.save_document_specification.successfully_saved",
						new String[] { path }));
		return true;
	}

	public static boolean closeDocSpec(IWorkbenchWindow window) {

		int answer = 0;
		// prompt user to select an action.
		MessageDialog dialog = new MessageDialog(window.getShell(), TRSMessageBundle.getInstance().getMessage(
				"dialogs.switch_document_specification.title"), null, TRSMessageBundle.getInstance().getMessage(
				"dialogs.switch_document_specification.message"), MessageDialog.QUESTION, new String[] {
				TRSMessageBundle.getInstance().getMessage("dialogs.yes"),
				TRSMessageBundle.getInstance().getMessage("dialogs.no"),
				TRSMessageBundle.getInstance().getMessage("dialogs.cancel") }, 0);
		answer = dialog.open();

		if (answer != 0 && answer != 1) {
			return false; // User pressed "Cancel" or closed the dialog
		}
		if (answer == 0) {
			// Yes saves first, with the current report path as the dialog's starting folder, and a
			// cancelled or refused save stops the switch; No goes on to return true without
			// saving.
			boolean result = saveReport(window, AltairRepository.getInstance().getReportPath());
			if (result == false) {
				return false;
			}
		}

		return true;
	}

}
