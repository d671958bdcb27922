/*
 * Opens a modal shell with a single-selection list of values and OK and Cancel buttons, and runs
 * its own event loop until the shell is disposed. open() returns SWT.OK only through OK or a
 * double-click, and SWT.CANCEL otherwise. After open returns, getSelectedValue gives the index of
 * the picked value in the list passed in.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal SWT dialog listing values to pick one from. open() blocks until the shell is disposed and
 * returns SWT.OK or SWT.CANCEL; getSelectedValue() is the index of the picked value, -1 for none.
 */
public class ValuePicker extends Dialog {

	private String title = null;
	private List<Object> values = null;
	/**
	 * It starts as CANCEL, so Cancel or the close box returns CANCEL unchanged.
	 */
	private int value = SWT.CANCEL;
	/**
	 * Stays -1 unless OK is used; it can also be -1 after OK when no row was selected.
	 */
	private int selected = -1;

	public ValuePicker(Shell parent, String title, List<Object> values) {
		super(parent);
		this.title = title;
		this.values = values;
	}

	public int open() {
		Shell parent = getParent();
		// APPLICATION_MODAL blocks input to the other windows while the picker is open.
		final Shell dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		dialogShell.setText(title);
		// Two equal columns: the list spans both, and the OK and Cancel buttons sit side by side
		// beneath it.
		dialogShell.setLayout(new GridLayout(2, true));

		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(dialogShell, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData gData = new GridData(GridData.FILL_BOTH);
		gData.horizontalSpan = 2;
		gData.heightHint = 150;
		list.setLayoutData(gData);
		// Values are added in order, so a list index is also the index in values; a null value
		// shows as "null".
		for (Object v : values) {
			list.add(String.valueOf(v));
		}

		// A double-click or Enter on the list and the OK button share this listener. The selection
		// is read before dispose because a disposed list can no longer be queried.
		Listener ok = new Listener() {
			public void handleEvent(Event event) {
				selected = list.getSelectionIndex();
				value = SWT.OK;
				dialogShell.dispose();
			}
		};
		list.addListener(SWT.DefaultSelection, ok);
		Button buttonOk = new Button(dialogShell, SWT.PUSH);
		buttonOk.setText(StudioMessageBundle.getInstance().getMessage("dialogs.ok_button"));
		buttonOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttonOk.addListener(SWT.Selection, ok);
		Button buttonCancel = new Button(dialogShell, SWT.PUSH);
		buttonCancel.setText(StudioMessageBundle.getInstance().getMessage("dialogs.cancel_button"));
		buttonCancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttonCancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				dialogShell.dispose();
			}
		});

		dialogShell.pack();
		dialogShell.open();
		// This nested loop keeps dispatching events, so open blocks its caller until one of the
		// listeners or the close box disposes the shell.
		Display d = parent.getDisplay();
		while (!dialogShell.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		// The caller should check for SWT.OK and also for an index of -1 before using the pick.
		return value;
	}

	public int getSelectedValue() {
		return selected;
	}
}
