/*
 * A six-page JFace wizard: welcome, file tree, template, output, options and summary, added in
 * that order. Each construction replaces the static TauWizardData that the pages and
 * editing-support classes read through getData(). Finishing is offered only on the summary page.
 * On finish, outputs are removed from that data.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import java.io.File;

import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard class 
 * 
 *
 */
public class TauWizard extends Wizard
{
	private TauWizardWelcomePage welcomePage = null;
	private TauWizardFileTreePage fileTreePage = null;
	private TauWizardTemplatePage templatePage = null;
	private TauWizardOutputPage outputPage = null;
	private TauWizardOptionsPage optionsPage = null;
	private TauWizardSummaryPage summaryPage = null;
	/**
	 * Static so that classes without a reference to the wizard can reach it; a second TauWizard
	 * replaces it for everyone.
	 */
	private static TauWizardData data = null;
	protected String tauProj = null;
	
	public TauWizard(String tauProj)
	{
		data = new TauWizardData();
		setWindowTitle(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizard.title"));
		// File.getPath normalizes separators, so forward slashes become backslashes on Windows.
		this.tauProj =  new File(tauProj).getPath();
	}

	@Override
	public boolean canFinish()
	{
		if(this.getContainer().getCurrentPage() == summaryPage)
		{
			return true;
		}
		return false;
	}
	
	@Override
	public boolean performFinish()
	{
		TauWizard.getData().removeOutputs();
		return true;
	}
	
	
	public void addPages()
	{
		welcomePage = new TauWizardWelcomePage();
		addPage(welcomePage);
		
		fileTreePage = new TauWizardFileTreePage();
		addPage(fileTreePage);
		
		templatePage = new TauWizardTemplatePage();
		addPage(templatePage);
		
		outputPage = new TauWizardOutputPage();
		addPage(outputPage);
		
		optionsPage = new TauWizardOptionsPage();
		addPage(optionsPage);
		
		summaryPage = new TauWizardSummaryPage();
		addPage(summaryPage);
	}
	
	public static TauWizardData getData()
	{
		return data;
	}
}
