/*
 * Drives a five-page JFace wizard that creates a style in the repository's current template. When
 * it is built with an existing style it runs in edit mode, which changes only the window title and
 * welcome texts. addPages registers the pages in a fixed order: welcome, name, properties, values,
 * summary. Finish is enabled only on the summary page. performFinish then builds a style from the
 * name and format info collected in data and stores it in the style field, which getStyle returns.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardWelcomePage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.eclipse.jface.wizard.Wizard;

/**
 * This the New Style Wizard.
 * 
 */
public class NewStyleWizard extends Wizard {

	private WizardWelcomePage newStyleWelcomePage = null;
	
	private NewStyleSummaryPage newStyleSummaryPage = null;
	
	private NewStylePropertiesPage newStylePropertiesPage = null;
	
	private NewStyleNamePage newStyleNamePage = null;
	
	private NewStyleValuesPage newStyleValuesPage = null;
	
	private Style style = null;
	
	/**
	 * Holds the answers the wizard collects; performFinish reads the name and format info from it,
	 * so they must be filled in before Finish.
	 */
	protected NewStyleWizardData data = new NewStyleWizardData() ;
	
	/**
	 * Constructor for NewStyleWizard; a null style means a new style is created.
	 */
	
	public NewStyleWizard(Style style) {
		super();
		// The title is fixed here from the constructor argument; isNewStyle applies the same null
		// test later to choose the welcome texts.
		if(style==null)
			setWindowTitle(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.create_new_style"));
		else
			setWindowTitle(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.edit_existing_style"));
		
		this.style = style;
		
	}

	public boolean canFinish(){
		
		// Compares against the exact summary page instance built in addPages, so Finish stays
		// disabled on every other page and the user must reach the summary.
		if(getContainer().getCurrentPage()==newStyleSummaryPage)
			return true;
		
		return false;
		

	}
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Creates the style in the current template.
	 */
	public boolean performFinish() {
		// Overwrites the style field with the newly built style, so after Finish getStyle returns
		// the created style even if the wizard was opened on an existing one.
		style = StudioRepository.getInstance().getDocumentBuilder().createStyle(data.getNewStyleName(), StudioRepository.getInstance().getTemplate(), data.getFormatInfo());
		
		return true;
	}

	public void addPages() {
		if(isNewStyle()){
			newStyleWelcomePage  = new WizardWelcomePage(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.new_style_wizard"),StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.welcome_to_new_style_wizard"),StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.wizard_allows_to_add_new_style_to_template"));
		}else{
			newStyleWelcomePage  = new WizardWelcomePage(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.edit_style_wizard"),StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.welcome_to_edit_style_wizard"),StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleWizard.wizard_allows_to_add_edit_style_from_template"));
		}
			
		// Pages appear to the user in the order they are added here.
		addPage(newStyleWelcomePage);
		newStyleNamePage = new NewStyleNamePage();
		addPage(newStyleNamePage);
		newStylePropertiesPage = new NewStylePropertiesPage();
		addPage(newStylePropertiesPage);
		newStyleValuesPage = new NewStyleValuesPage();
		addPage(newStyleValuesPage);
		newStyleSummaryPage = new NewStyleSummaryPage();
		addPage(newStyleSummaryPage);
		
		super.addPages();
	}

	public Style getStyle() {
		return style;
	}
	
	/**
	 * True exactly when no style was passed to the constructor or set afterwards.
	 */
	public boolean isNewStyle(){
		if(style==null)
			return true;
		return false;
	}

	/**
	 * @param style
	 * the style to set
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

}
