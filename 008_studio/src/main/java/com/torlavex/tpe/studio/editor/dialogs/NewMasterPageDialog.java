/*
 * Asks for the name of a new master page in a JFace OK/Cancel dialog and hands the typed text to
 * the caller through getMasterPageName. The text is copied on OK inside buttonPressed, before the
 * base class closes the dialog and disposes the field.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewMasterPageDialog extends Dialog {

	private Text masterName = null;
	/**
	 * Stays empty after Cancel; on OK it holds the text exactly as typed, untrimmed and possibly
	 * empty.
	 */
	private String mpname = "";
	
	public NewMasterPageDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Label masterLabel = null;
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText(StudioMessageBundle.getInstance().getMessage("dialogs.new_master_page"));
		container.getShell().setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns put the name label and the stretching text field on one row.
		container.setLayout(new GridLayout(2, false));
		
		masterLabel = new Label (container, SWT.NONE);
		masterLabel.setText(StudioMessageBundle.getInstance().getMessage("dialogs.name_label"));
		
		masterName = new Text(container,SWT.BORDER);
		masterName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return container;
	}
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
	}
	@Override
	protected void buttonPressed(int buttonId){
		if (buttonId == IDialogConstants.OK_ID) {

            mpname = masterName.getText();
        }
        // Runs after the name is captured, because closing disposes masterName and its text could
        // no longer be read.
        super.buttonPressed(buttonId);
	}

	public String getMasterPageName() {
		return mpname;
	}
	
	
}
