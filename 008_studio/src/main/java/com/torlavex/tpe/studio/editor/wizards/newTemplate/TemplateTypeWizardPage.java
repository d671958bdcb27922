/*
 * First page of the New Template wizard, offering either a blank template or one built from
 * presets. Clicking either radio makes the container re-evaluate its buttons, which calls
 * getNextPage. That call records the choice in isRadio1, which the wizard reads through
 * isFirstRadioSelected.
 */
package com.torlavex.tpe.studio.editor.wizards.newTemplate;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * First page of the New Template wizard.
 * 
 *
 */
public class TemplateTypeWizardPage extends WizardPage implements SelectionListener {

	// Wizard page title.
	public static final String pageName = "Create a new template"; //$NON-NLS-1$
	
	// Wizard description.
	private static final String pageDescription = "Select an option to create new template";
	
	private Button radio1 = null;
	
	private Button radio2 = null;
	
	/**
	 * Starts true to match radio1's initial selection; only getNextPage updates it.
	 */
	private boolean isRadio1 = true;
	
	public TemplateTypeWizardPage() {
		super(pageName);
		setTitle(pageName);
		setDescription(pageDescription);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("Choose");
		
		radio1 = new Button(composite, SWT.RADIO);
		radio1.setText("Blank Template");
		radio1.addSelectionListener(this);
		// Blank is preselected, in line with the isRadio1 default.
		radio1.setSelection(true);
		
		radio2 = new Button(composite, SWT.RADIO);
		radio2.setText("New Template based on predefined presets");
		radio2.addSelectionListener(this);
		
		setControl(composite);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// updateButtons makes the container query getNextPage and the wizard's canFinish, so the
		// stored choice follows the radio just clicked.
		getContainer().updateButtons();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	@Override
	public IWizardPage getNextPage() {
		// Blank returns null, leaving no next page so the user can only finish; the preset option
		// returns the following page.
		if (radio1.getSelection()) {
			isRadio1 = true;
			return null;
		}
		isRadio1 = false;
		return super.getNextPage();
	}
	
	public boolean isFirstRadioSelected() {
		return isRadio1;
	}
}
