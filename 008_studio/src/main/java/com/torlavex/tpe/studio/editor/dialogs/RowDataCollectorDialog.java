/*
 * Asks for the number of cells of a new row in a JFace OK/Cancel dialog and keeps the parsed count
 * for getNrOfItems. The text is read on OK inside buttonPressed, before the base class closes the
 * dialog and disposes the field.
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

public class RowDataCollectorDialog extends Dialog {

	private Text inputValue;

	private int nrOfItems = 0;
	
	public RowDataCollectorDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Label masterLabel = null;
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText(StudioMessageBundle.getInstance().getMessage("dialogs.new_row"));
		container.getShell().setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns put the prompt label and the stretching input field side by side.
		container.setLayout(new GridLayout(2, false));
		
		masterLabel = new Label (container, SWT.NONE);
		masterLabel.setText(StudioMessageBundle.getInstance().getMessage("dialogs.new_table.set_number_of_cells"));
		
		inputValue = new Text(container,SWT.BORDER);
		inputValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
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
		// Only OK parses the text. "4" gives 4, while "four" and an empty field both give 0, and a
		// negative number passes through unchanged.
		if (buttonId == IDialogConstants.OK_ID) {
			if (inputValue.getText().length() > 0) {
				try {	            
		            nrOfItems = Integer.parseInt(inputValue.getText());	            
				} catch (Exception ex){
	            	nrOfItems = 0;
	            }
			}
			else {
				nrOfItems = 0;
			}
        }
        // The base class then sets the return code and closes the dialog for both OK and Cancel.
        super.buttonPressed(buttonId);
	}

	public int getNrOfItems() {
		return nrOfItems;
	}

	/**
	 * A value set here survives Cancel, since only OK overwrites the count.
	 */
	public void setNrOfItems(int nrOfItems) {
		this.nrOfItems = nrOfItems;
	}
	
	
}
