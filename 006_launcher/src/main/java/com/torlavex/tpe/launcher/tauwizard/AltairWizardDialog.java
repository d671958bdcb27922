package com.torlavex.tpe.launcher.tauwizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class AltairWizardDialog extends WizardDialog
{
	public AltairWizardDialog(Shell parentShell, IWizard newWizard)
	{
		super(parentShell, newWizard);
		// Fixed page size of 500 by 200; the shell is modal and closable and, lacking SWT.RESIZE,
		// cannot be resized.
		this.setPageSize(500, 200);
		this.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
	}
}
