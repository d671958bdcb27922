/*
 * Wizard page that shows the toString text of the wizard's shared data as its summary. The text is
 * refreshed each time the page becomes visible, so it reflects changes made on other pages.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardSummaryPage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class SummarySchemaWizardPage extends WizardSummaryPage {

	public SummarySchemaWizardPage() {
		super(StudioMessageBundle.getInstance().getMessage("SchemaWizard.SummarySchemaWizardPage.page_title"));
	}

	/**
	 * Refresh data as when page becomes visible
	 */
	public void setVisible(boolean visible) {
		// Nothing is recomputed when the page is hidden.
		if (visible)
			setSummaryText(((DOORSSchemaWizard) getWizard()).data.toString());

		super.setVisible(visible);
	}

}
