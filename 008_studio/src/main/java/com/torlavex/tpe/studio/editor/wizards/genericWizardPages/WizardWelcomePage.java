/*
 * Wizard page whose control is a single label showing the text given at construction, under the
 * given title and description.
 */
package com.torlavex.tpe.studio.editor.wizards.genericWizardPages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A generic wizard page
 */
public class WizardWelcomePage extends WizardPage {

	private String welcomeText = null;

	public WizardWelcomePage(String pageTitle, String pageDescription, String welcomeText) {
		// The title doubles as the page name the wizard uses to identify the page.
		super(pageTitle);
		this.setTitle(pageTitle);
		this.setDescription(pageDescription);
		this.welcomeText = welcomeText;
	}

	public void createControl(Composite parent) {

		// Top level container

		Composite container = new Composite(parent, SWT.NONE);

		container.setLayout(new GridLayout(1, false));

		Label description = new Label(container, 0);
		description.setText(welcomeText);

		// Packing sizes the container to the label's preferred size before it is handed to the
		// wizard.
		container.pack();

		// set the composite as the control for this page
		setControl(container);

	}
}
