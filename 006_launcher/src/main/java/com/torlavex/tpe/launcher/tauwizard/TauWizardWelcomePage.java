/*
 * Builds the opening page of a JFace wizard, which shows only a title, a description and one text
 * label, each read from the message bundle by key.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TauWizardWelcomePage extends WizardPage {
	
	protected TauWizardWelcomePage() {
		super("TauWizardWelcomePage");
		setTitle(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardWelcomePage.title"));
		setDescription(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardWelcomePage.description"));
	}

	public void createControl(Composite parent) {

		// A one-column grid holds the label, and JFace needs each page to pass its control to
		// setControl before the page can be shown.
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(1, false));

		Label l = new Label(container, SWT.NONE);
		l.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardWelcomePage.text"));

		container.pack();
		setControl(container);
	}
}
