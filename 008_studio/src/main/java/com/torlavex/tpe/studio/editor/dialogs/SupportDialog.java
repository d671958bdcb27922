/*
 * Shows the licence support data in a read-only, multi-line text with a single OK button. The
 * caller must set the text with setSupportText before opening, because createDialogArea reads it
 * only once.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the support data of the licence (support id and password) in a read-only text the user
 * can copy from.
 */
public class SupportDialog extends Dialog {

	private String supportText = "";

	public SupportDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setSupportText(String supportText) {
		this.supportText = supportText;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The JFace Dialog area is a Composite with a GridLayout, which is why the text below
		// takes GridData.
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText(StudioMessageBundle.getInstance().getMessage("menu.help.support"));
		container.getShell().setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		// Read-only still lets the user select and copy the id and password, but not edit them.
		Text text = new Text(container, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		// SWT Text rejects null, so a null support text is shown as empty.
		text.setText(supportText == null ? "" : supportText);
		return container;
	}

	/**
	 * Only OK is offered, so every way of closing ends the same way.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
