package com.torlavex.tpe.studio.editor.wizards.newTemplate;

import com.torlavex.tpe.common.template.model.Template;

import org.eclipse.jface.wizard.Wizard;

/**
 * This the New Template Wizard.
 * 
 *
 */
public class NewTemplateWizard extends  Wizard {
	
	private TemplateTypeWizardPage newTemplateWizardPage1 = null;
	private TemplateListWizardPage newTemplateWizardPage2 = null;

	/**
	 * Template that needs to be generated
	 */
	private Template template = null;

	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard.
	 */
	public boolean performFinish(){
		return true;
	}
	

	public void addPages() {
		newTemplateWizardPage1 = new TemplateTypeWizardPage();
		addPage(newTemplateWizardPage1);
		newTemplateWizardPage2 = new TemplateListWizardPage();
		addPage(newTemplateWizardPage2);
	}

	

	public Template getTemplate() {
		return template;
	}


	/**
	 * On the type page, the blank-template choice allows finishing at once, while the preset
	 * choice waits for the list page. Other pages use the default rule.
	 */
	@Override
	public boolean canFinish() {
		// This matches the page by name rather than by instance.
		if (getContainer().getCurrentPage().getName().equals(TemplateTypeWizardPage.pageName))
			return newTemplateWizardPage1.isFirstRadioSelected();
		return super.canFinish();
	}
}
