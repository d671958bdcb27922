/*
 * Shows a small modal dialog where the user edits one alias for a named variable. open returns
 * SWT.OK or SWT.CANCEL once the dialog shell is disposed. open builds the shell, pre-fills the
 * text field and blocks in its own event loop. Only the Set button and the window close handler
 * change the result and the alias, so getVarAlias is meaningful only after open returns.
 */
package com.torlavex.tpe.studio.editor.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class AliasEditor extends Dialog {

	private Shell dialogShell = null;
	/**
	 * Result handed back by open; it stays SWT.CANCEL unless Set or a close answered with Yes
	 * changes it.
	 */
	private int value = SWT.CANCEL;
	
	private String varAlias = null;
	private String varName = null;
	private String varContext = null;
	private StyledText editAlias = null;

	private static final int WIDTH = 300;
	private static final int HEIGHT = 60;	
	
	public AliasEditor(Shell parent,String varContext, String varName, String varAlias) {
		super(parent);
		this.varAlias = varAlias;
		this.varContext = varContext;
		this.varName = varName;
	}
	
	private String makeTitle() {
		return "Alias editor";
	}
	
	public int open(){
		Shell parent = this.getParent();
		dialogShell = new Shell(parent,SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setMinimumSize(WIDTH,HEIGHT);
		String title = makeTitle();
		dialogShell.setText(title);
		Rectangle r = parent.getBounds();
		// Centres the dialog over the parent, e.g. a parent at x 100 and 800 wide gives 100 + (800
		// - 300) / 2 = 350.
		int x= r.x+(r.width - WIDTH)/2;
		int y= r.y+(r.height - HEIGHT)/2;
		dialogShell.setBounds(x, y, WIDTH, HEIGHT);
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		dialogShell.setLayout(gl);
		
		// fill the dialog
		Label labelName = new Label(dialogShell,SWT.NONE);
		labelName.setText(varName +" =:");

		editAlias = new StyledText(dialogShell,SWT.SINGLE | SWT.BORDER);
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.grabExcessHorizontalSpace = true;
		gData.minimumWidth =100;
		editAlias.setLayoutData(gData);
		// With no existing alias the field proposes context and name joined by an underscore, e.g.
		// "$A0" and "varName" give "$A0_varName".
		if (varAlias !=null) {
			editAlias.setText(varAlias);
		} else {
			editAlias.setText(varContext+"_"+varName);
		}
		
		Button buttonSet = new Button(dialogShell,SWT.PUSH);
		buttonSet.setText("Set");
		buttonSet.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				varAlias = editAlias.getText();
				// Blank or whitespace-only input sets the alias to null while the result is still
				// SWT.OK, so an OK result can carry a null alias.
				if (varAlias!=null && varAlias.trim().length() > 0) {
					varAlias = varAlias.trim();
				} else {
					varAlias = null;
				}
				value = SWT.OK;
				dialogShell.dispose();
			}
		});

		addEventListeners();
		
		dialogShell.setSize(WIDTH,HEIGHT);
		dialogShell.open();
		Display d = parent.getDisplay();
		// Blocks until the shell is disposed, either by Set or by a window close that was not
		// cancelled.
		while (!dialogShell.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		return value;
	}

	private void addEventListeners() {
		// Fires only when the window is closed from its trim, not when Set disposes the shell. Yes
		// stores the edited text as Set does, No leaves the alias as given to the constructor, and
		// Cancel keeps the dialog open by clearing event.doit.
		dialogShell.addListener(SWT.Close,new Listener() {
			public void handleEvent(Event event) {
				// buttons: 0 = yes, 1 = no (default), 2 = cancel
				MessageDialog dlg = new MessageDialog(getParent(),
						"Close", null, "Do you want to set the edited alias?",
						MessageDialog.QUESTION, new String[] {
								IDialogConstants.YES_LABEL,
								IDialogConstants.NO_LABEL,
								IDialogConstants.CANCEL_LABEL }, 1);
				int confirm = dlg.open();
				if (confirm == 0) {
					value = SWT.OK;
					varAlias = editAlias.getText();
					if (varAlias !=null && varAlias.trim().length() > 0) {
						varAlias = varAlias.trim();
					} else {
						varAlias = null;
					}
				} else if (confirm == 1) {
					value = SWT.CANCEL;
				} else if (confirm == 2) {
					event.doit = false;
				}
			}
		});		
	}

	/**
	 * Opens the dialog on a bare shell with sample values and prints the alias only when the
	 * result is SWT.OK.
	 */
	public static void main(String[] args) {
		Shell shell = new Shell();
		AliasEditor ae = new AliasEditor(shell,"$A0","varName","varAlias");
		if (ae.open() == SWT.OK) {
			System.out.println(ae.getVarAlias());
		}
		
	}
	
	public String getVarAlias() {
		return this.varAlias;
	}

	public String getVarName() {
		return varName;
	}

	public String getVarContext() {
		return varContext;
	}

}
