/*
 * Shows the wizard's shared data as a scrollable multi-line text for review. The text is rebuilt
 * from TauWizard.getData().toString() each time the page becomes visible, so it reflects changes
 * made on earlier pages after navigating back and forth. Edits typed into the field are not read
 * back and are replaced on the next showing.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TauWizardSummaryPage extends WizardPage {

	private Text summary = null;
	
	protected TauWizardSummaryPage() {
		super("TauWizardSummaryPage");
		setTitle(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardSummaryPage.title"));
		setDescription(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardSummaryPage.description"));
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));			
		
		summary = new Text(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		summary.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		
		setControl(composite);
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(visible == true) {
			summary.setText(TauWizard.getData().toString());
		}
		super.setVisible(visible);
	}	
}
