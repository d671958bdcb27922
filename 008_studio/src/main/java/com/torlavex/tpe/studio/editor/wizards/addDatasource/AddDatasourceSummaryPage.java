/*
 * Shows, as the last wizard page, a text summary of the values held in the owning wizard's
 * AddDatasourceData, rebuilt each time the page is shown.
 */
package com.torlavex.tpe.studio.editor.wizards.addDatasource;

import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardSummaryPage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class AddDatasourceSummaryPage extends WizardSummaryPage {

	public AddDatasourceSummaryPage() {
		super(StudioMessageBundle.getInstance().getMessage("AddDatasourceWizard.AddDatasourceSummaryPage.page_title"));
	}

	/**
	 * Populate all controls
	 */
	private void populateControls() {
		AddDatasourceWizard wizard = (AddDatasourceWizard)getWizard();	
		super.setSummaryText(wizard.data.toString());
	}



	/**
	 * Refresh data as when page becomes visible
	 */
	public void setVisible(boolean visible) {
		// Filling the text before super.setVisible means the page never appears showing values
		// from an earlier visit.
		if(visible)
			populateControls();

		super.setVisible(visible);		
	}

}
