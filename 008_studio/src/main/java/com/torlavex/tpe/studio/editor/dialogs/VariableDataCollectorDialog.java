/*
 * Asks for the name and default value of a new template variable with two labelled fields and OK
 * and Cancel buttons. The fields are read into strings only on OK, so getName and getValue stay ""
 * after Cancel or close. Check the return code of open to tell a cancel from empty input.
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

/**
 * Asks for the name and the default value of a new template variable; getName() and getValue()
 * hold them after OK ("" otherwise).
 */
public class VariableDataCollectorDialog extends Dialog {

	/**
	 * The widgets exist only once createDialogArea has run and are disposed when the dialog
	 * closes, so they cannot be read afterwards.
	 */
	private Text nameText = null;
	private Text valueText = null;
	/**
	 * Both strings default to "", so they are never null even when the user cancels.
	 */
	private String name = "";
	private String value = "";

	public VariableDataCollectorDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText(StudioMessageBundle.getInstance().getMessage("dialogs.new_variable"));
		container.getShell().setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns put each label beside its field: name in the first row, value in the second.
		container.setLayout(new GridLayout(2, false));

		new Label(container, SWT.NONE).setText(StudioMessageBundle.getInstance().getMessage("dialogs.name_label"));
		nameText = new Text(container, SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(container, SWT.NONE).setText(StudioMessageBundle.getInstance().getMessage("dialogs.new_variable.value_label"));
		valueText = new Text(container, SWT.BORDER);
		valueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter confirms the entry.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The texts are copied before super.buttonPressed, because its OK handling closes the
		// dialog and disposes the fields.
		if (buttonId == IDialogConstants.OK_ID) {
			name = nameText.getText();
			value = valueText.getText();
		}
		// JFace sends the button on to okPressed or cancelPressed, which set the return code of
		// open and close the dialog.
		super.buttonPressed(buttonId);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
