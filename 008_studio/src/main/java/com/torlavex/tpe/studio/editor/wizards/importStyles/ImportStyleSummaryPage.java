package com.torlavex.tpe.studio.editor.wizards.importStyles;

import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardSummaryPage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Provides summary of selected styles and template.
 * 
 *
 */
public class ImportStyleSummaryPage extends WizardSummaryPage {

	/**
	 * Default construtor
	 */
	protected ImportStyleSummaryPage() {
		super( StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleSummaryPage.import_style_summary") ); //$NON-NLS-1$
	}

	/**
	 *  Prepare initial values for all controls
	 */
	public void populateControls() {
		super.setSummaryText( ((ImportStyleWizard) getWizard()).data.toString() );
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Rebuilt each time the page is shown so that it reflects the latest selection and
			// names.
			populateControls();
		}
		super.setVisible(visible);
	}
}
