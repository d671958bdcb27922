/*
 * Adds one File menu entry for each recently used template, newest first; choosing an entry opens
 * that template. The menu is rebuilt from the MRU list each time it is shown. With numbered set,
 * each label starts with its position.
 */
package com.torlavex.tpe.studio;

import com.torlavex.tpe.studio.repository.MRU;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * File menu entries of the recently used templates (MRU list, newest first); choosing one opens
 * the template. With numbered set, each label starts with its position ("1 ", "2 "…).
 */
public class MRUMenu extends ContributionItem {

	private boolean numbered = false;

	public MRUMenu(IWorkbenchWindow window, String id, boolean numbered) {
		super(id);
		this.numbered = numbered;
	}

	@Override
	public boolean isDynamic() {
		// Returning true makes the menu manager call fill again each time the menu is shown, so
		// the entries follow the current MRU list.
		return true;
	}

	@Override
	public void fill(Menu menu, int index) {
		List<String> files = MRU.getInstance().getFiles();
		for (int i = 0; i < files.size(); i++) {
			final String file = files.get(i);
			// A negative index appends at the end. Otherwise each item goes at index, and index is
			// then raised, so the entries keep the list's order.
			MenuItem item = new MenuItem(menu, SWT.PUSH, index < 0 ? menu.getItemCount() : index++);
			// The "&" makes the digit a mnemonic; the second file reads "&2 path" and shows as "2
			// path".
			item.setText(numbered ? "&" + (i + 1) + " " + file : file);
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					try {
						// The stored entry is parsed as a URI only on selection; an entry that
						// does not parse is logged and nothing opens.
						StudioRepository.getInstance().loadTemplate(new URI(file));
					} catch (URISyntaxException e) {
						Logger.getLogger(getClass()).error(e);
					}
				}
			});
		}
	}
}
