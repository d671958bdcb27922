/*
 * Lists the recent document specification URIs held by the MRU singleton as numbered File-menu
 * items and opens one when it is chosen. fill inserts an optional separator and one push item per
 * URI at the index it is given. Each item's listener calls open, which first lets the user deal
 * with a changed document, then clears the repository's undo and redo history and loads the chosen
 * URI, reporting a failed load in the log and in an error dialog.
 */
package com.torlavex.tpe.launcher.app;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.util.ReportUtils;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The File menu's recently opened document specifications (MRU), newest first. Choosing one opens
 * it, after offering to save a changed current one. With separator set, a separator precedes the
 * entries.
 */
public class MRUMenu extends ContributionItem {

	private final IWorkbenchWindow window;

	private final boolean separator;

	public MRUMenu(IWorkbenchWindow window, String id, boolean separator) {
		super(id);
		this.window = window;
		this.separator = separator;
	}

	/**
	 * Returning true marks the items as changing, so the menu manager rebuilds them from the
	 * current MRU list instead of keeping the first set.
	 */
	public boolean isDynamic() {
		return true;
	}

	/**
	 * index is advanced after each insert so the separator and the entries keep their order at
	 * this contribution's place; an empty list adds nothing, not even the separator.
	 */
	public void fill(Menu menu, int index) {
		List<String> files = MRU.getInstance().getFiles();
		if (separator && !files.isEmpty()) {
			new MenuItem(menu, SWT.SEPARATOR, index++);
		}
		for (int i = 0; i < files.size(); i++) {
			// Final so each listener captures its own entry's URI rather than the loop variable.
			final String uri = files.get(i);
			MenuItem item = new MenuItem(menu, SWT.PUSH, index++);
			// For entry 0 with URI file:/tmp/a.dsx the label is "1 /tmp/a.dsx"; URI.create and new
			// File(URI) throw if the string is malformed or not an absolute file URI.
			item.setText((i + 1) + " " + new File(URI.create(uri)).getPath());
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					open(uri);
				}
			});
		}
	}

	private void open(String uri) {
		// When closeDocSpec returns false, open stops and the current document and its history
		// stay as they were.
		if (AltairRepository.getInstance().isDirty() && !ReportUtils.closeDocSpec(window)) {
			return;
		}
		// The history is cleared before the load is tried, so it is gone even when loading fails.
		AltairRepository.getInstance().getUndoStack().clear();
		AltairRepository.getInstance().getRedoStack().clear();
		try {
			AltairRepository.getInstance().loadReport(uri);
		} catch (TRSException e) {
			Logger.getLogger(getClass()).info(TRSMessageBundle.getInstance().getMessage(
					"action.open_document_specification_handler.error_load_report", new String[] { uri }));
			Logger.getLogger(getClass()).debug(e);
			MessageDialog.openError(window.getShell(),
					TRSMessageBundle.getInstance().getMessage("dialogs.open_document_specification_dialog_title"),
					TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_load_report", new String[] { uri }));
		}
	}
}
