/*
 * A Help menu action whose run opens an information dialog on the given shell. The menu text and
 * the dialog title both use the "menu.help.support" key, and the dialog body uses
 * "dialogs.support.message". ID is returned as the action id.
 */
package com.torlavex.tpe.launcher.actions;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Help > Support: shows how to reach product support.
 */
public class SupportAction extends Action implements ActionFactory.IWorkbenchAction {

	public static String ID = "com.torlavex.tpe.launcher.actions.SupportAction";

	private final Shell parent;

	/**
	 * The label is read from the message bundle once, when the action is created.
	 */
	public SupportAction(Shell parent) {
		super();
		this.parent = parent;
		setText(TRSMessageBundle.getInstance().getMessage("menu.help.support"));
	}

	public void run() {
		MessageDialog.openInformation(parent, TRSMessageBundle.getInstance().getMessage("menu.help.support"),
				TRSMessageBundle.getInstance().getMessage("dialogs.support.message"));
	}

	public String getId() {
		return ID;
	}

	/**
	 * Nothing to release: the action holds only the shell it was given.
	 */
	public void dispose() {
	}
}
