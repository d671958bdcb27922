/*
 * Shows the wizard data's text form as the summary, refreshed each time the page becomes visible
 * so that it reflects the choices made on the earlier pages.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.studio.editor.wizards.genericWizardPages.WizardSummaryPage;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class NewStyleSummaryPage extends WizardSummaryPage
{

	public NewStyleSummaryPage()
	{
		super(StudioMessageBundle.getInstance().getMessage("newStyle.NewStyleSummaryPage.summary_page"));
	}

	private void populateControls()
	{
		super.setSummaryText(((NewStyleWizard)getWizard()).data.toString());
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
			populateControls();
		super.setVisible(visible);
	}

}
