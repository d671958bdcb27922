/*
 * Command handler that lets the user pick a template (.dta) or a document specification (.dsx) in
 * an open dialog and routes the file by its extension. A .dta file switches to the studio
 * perspective, is loaded into the shared StudioRepository by URI, and is reported to
 * LauncherInteraction. A .dsx file goes to LauncherInteraction as a document specification without
 * touching the repository. Only Error and WorkbenchException are caught and logged; other
 * exceptions leave execute.
 */
package com.torlavex.tpe.studio.handlers.file;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.handlers.LauncherInteraction;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.intro.IIntroPart;

public class OpenTemplateHandler extends AbstractHandler {
	/**
	 * Holds the file chosen by the latest run; each selection that is not cancelled overwrites it.
	 */
	private File reportFile = null;
	/**
	 * Paired by index with filterNames, so both arrays must keep the same length and order.
	 */
	private final String[] filterExt = { "*.dta", "*.dsx" };
	private final String[] filterNames = { "Document Template (*.dta)","Document Specification (*.dsx)" };

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String selectedTemplate = null;
		try {
			FileDialog fd = new FileDialog(Activator.getDisplay().getActiveShell(), SWT.OPEN);
			fd.setText(StudioMessageBundle.getInstance().getMessage("dialogs.open_template_or_document_specification"));
			fd.setFilterExtensions(filterExt);
			fd.setFilterNames(filterNames);
			selectedTemplate = fd.open();
			// FileDialog.open returns null when the user cancels; nothing else happens then, and
			// the intro stays open.
			if(selectedTemplate == null || selectedTemplate.isEmpty()) return null;
			IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
			if (intro != null) {
				PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
			}
			boolean launcher=false;
			reportFile=new File(selectedTemplate);
			// Only the dsx extension selects the launcher path; a .dta or any other file falls
			// through to being loaded as a template.
			if (FileUtils.hasExtension(reportFile, "dsx"))
				launcher=true;
			if(!launcher){
				PlatformUI.getWorkbench().showPerspective("com.torlavex.tpe.studio.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	             StudioRepository.getInstance().loadTemplate(reportFile.toURI());
				// update launcher
				LauncherInteraction.setTemplate(selectedTemplate);
			}
			else{
				LauncherInteraction.openDocumentSpecification(selectedTemplate);
			}
		} catch (Error e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.load.message")  + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.load.message"), e);
		} catch (WorkbenchException e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.load.message")  + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.load.message"), e);
		}
		return null;
	}
}
