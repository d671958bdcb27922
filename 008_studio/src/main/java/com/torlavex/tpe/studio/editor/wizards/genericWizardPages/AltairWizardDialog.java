package com.torlavex.tpe.studio.editor.wizards.genericWizardPages;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Custom Wizard Dialog with a fixed page size and modal dialog shell style.
 * 
 */
public class AltairWizardDialog extends WizardDialog{

	public AltairWizardDialog(Shell parentShell, IWizard newWizard) {
		
		super(parentShell, newWizard);
		// Every page of this dialog gets a 500 by 200 page area.
		setPageSize(500, 200);
		setShellStyle(67680); // SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE
	
	}
}
