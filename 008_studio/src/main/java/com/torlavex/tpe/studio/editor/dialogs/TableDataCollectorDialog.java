/*
 * JFace dialog that asks for a row count and a cell count, through two labelled text fields in a
 * two-column grid. When OK is pressed, buttonPressed converts both fields to ints before the base
 * class closes the dialog. Callers read the counts through the getters after open() returns.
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
 * Collects user information about number of rows and cells when adding a new
 * table.
 */
public class TableDataCollectorDialog extends Dialog {

	private Text inputRowsValue;

	private Text inputCellsValue;

	int nrOfRows = 0;
	int nrOfCells = 0;
	int index = 0;

	public TableDataCollectorDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Label rowLabel = null;
		Label cellLabel = null;
		// The base class supplies the container; a two-column grid puts each label beside its
		// field.
		Composite container = (Composite) super.createDialogArea(parent);

		container.getShell().setText(
				StudioMessageBundle.getInstance().getMessage(
						"dialogs.new_table"));
		container.getShell().setImage(
				StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		container.setLayout(new GridLayout(2, false));

		rowLabel = new Label(container, SWT.NULL);
		rowLabel.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.new_table.set_number_of_rows"));

		inputRowsValue = new Text(container, SWT.BORDER);
		inputRowsValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		cellLabel = new Label(container, SWT.NULL);
		cellLabel.setText(StudioMessageBundle.getInstance().getMessage(
				"dialogs.new_table.set_number_of_cells"));
		inputCellsValue = new Text(container, SWT.BORDER);
		inputCellsValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Only OK updates the counts. An empty field, or text that Integer.parseInt rejects such as
	 * "3.5" or " 4", gives 0, while a negative number such as "-2" is kept. Cancel leaves the
	 * previous values, which are 0 unless a setter was called.
	 */
	protected void buttonPressed(int buttonId) {

		if (buttonId == IDialogConstants.OK_ID) {
			if (inputCellsValue.getText().length() > 0) {
				try {
					nrOfCells = Integer.parseInt(inputCellsValue.getText());
				} catch (Exception e) {
					nrOfCells = 0;
				}
			} else {
				nrOfCells = 0;
			}

			if (inputRowsValue.getText().length() > 0) {
				try {
					nrOfRows = Integer.parseInt(inputRowsValue.getText());
				} catch (Exception e) {
					nrOfRows = 0;
				}
			} else {
				nrOfRows = 0;
			}
		}
		// The fields are read before this call because closing the dialog here disposes the text
		// widgets.
		super.buttonPressed(buttonId);
	}

	public int getNrOfRows() {
		return nrOfRows;
	}

	public void setNrOfRows(int nrOfRows) {
		this.nrOfRows = nrOfRows;
	}

	public int getNrOfCells() {
		return nrOfCells;
	}

	public void setNrOfCells(int nrOfCells) {
		this.nrOfCells = nrOfCells;
	}

}
