package com.torlavex.tpe.studio.editor.wizards.importStyles;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardWelcomePage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard used for importing styles from other template. This wizard allows to select a template to import from
 * and subselect which styles are going to be imported. 
 * 
 *
 */
public class ImportStyleWizard extends Wizard {

	/*
	 * Welcome page for wizard  
	 */
	private WizardWelcomePage importStyleWelcomePage = null;
	
	/**
	 * This page asks user to select a template to import
	 */
	private ImportStyleBrowsePage importStyleBrowsePage = null;
	
	/**
	 * This page asks user to specifc which styles should be imported
	 */
	private ImportStyleSelectionPage importStyleSelectionPage = null;

	/**
	 * This page provides summary of the wizard
	 */
	private ImportStyleSummaryPage importStyleSummaryPage = null;
	
	/**
	 * Holds references to data in form of pojos. All collected parameters
	 * are stored into this object.
	 */
	protected ImportStyleWizardData data = null;
	
	/**
	 * Return value of the wizard. Basically it contains a list of styles
	 * that should be imported.
	 */
	private List<Style> returnStyles = new ArrayList<Style>();
	
	/**
	 * Default constructor
	 */
	public ImportStyleWizard() {
		super();
		this.setWindowTitle( StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleWizard.import_styles_wizard_title") ); //$NON-NLS-1$
	}

	/**
	 * Create all wizard pages and initialize wizard
	 */
	@Override
	public void addPages() {
		/* Create empty data object to collect user input */
		data = new ImportStyleWizardData();
		
		/* Add welcome page */
		importStyleWelcomePage = new WizardWelcomePage(
				StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleWizard.import_styles_wizard"), //$NON-NLS-1$
				StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleWizard.welcome_to_import_styles_wizard"), //$NON-NLS-1$
				StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleWizard.wizard_allows_import_styles_from_template"));							 //$NON-NLS-1$
		// Pages reach the shared data through getWizard(), and that data exists only once addPages
		// has run. Pages are shown in the order they are added.
		addPage(importStyleWelcomePage);
				
		/* Add template selection page */
		importStyleBrowsePage = new ImportStyleBrowsePage();
		addPage(importStyleBrowsePage);
		
		/* Add style selection page */
		importStyleSelectionPage = new ImportStyleSelectionPage();
		addPage(importStyleSelectionPage);
		
		/* Add wizard summary or report page */
		importStyleSummaryPage = new ImportStyleSummaryPage();
		addPage(importStyleSummaryPage);
	}
	
	/**
	 * Collects the selected styles as the result of the wizard
	 * @return always true (closes wizard)
	 */
	@Override
	public boolean performFinish() {
		/* Put all selected styles */
		for (StyleModel styleModel : this.data.getStyles()) {
			// Only models whose flag is set are returned. Their styles carry the ids chosen on the
			// selection page, including any suffixes or edits.
			if ( styleModel.isSelected() ) {
				this.returnStyles.add( styleModel.getStyle() );
			}
		}
		return true;
	}

	/**
	 * Returns style selected for import
	 * @return
	 */
	public List<Style> getSelectedStyles() {
		// Returns the wizard's own list, which stays empty until performFinish runs.
		return this.returnStyles;
	}
	
	/**
	 * Can finish on summary only.
	 */
	@Override
	public boolean canFinish() {
		// Finish is offered only on the summary page, so the user always sees the summary before
		// any styles are returned.
		if (this.getContainer().getCurrentPage() == this.importStyleSummaryPage) {
			return true;
		}
		return false;
	}

}
