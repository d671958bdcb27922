/*
 * Wizard page showing one bordered, scrollable, multi-line text box that fills the page; the
 * owning wizard writes a summary into it through setSummaryText. The page title is the page name,
 * and the description comes from the message bundle.
 */
package com.torlavex.tpe.studio.editor.wizards.genericWizardPages;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class WizardSummaryPage extends WizardPage {

	private Text summary = null;

	public WizardSummaryPage(String pageName) {
		super(pageName);

		this.setTitle(pageName);
		this.setDescription(StudioMessageBundle.getInstance().getMessage("genericWizard.WizardSummaryPage.review_selections"));
	}

	public void createControl(Composite parent) {

		// Top level container
		Composite container = new Composite(parent, SWT.NONE);

		container.setLayout(new GridLayout(1, false));

		summary = new Text(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		summary.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL));

		// set the composite as the control for this page
		setControl(container);

	}

	/**
	 * createControl must have run first, because the text widget is only created there and is null
	 * before that.
	 */
	public void setSummaryText(String summaryText) {
		summary.setText(summaryText);

	}
}
