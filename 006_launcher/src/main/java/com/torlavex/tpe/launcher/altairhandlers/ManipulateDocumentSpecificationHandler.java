package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.util.ReportUtils;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Handler for all document spec manipulation
 * setLauncherRunMode
 * new
 * close
 * open
 * update
 * setTemplate
 */
public class ManipulateDocumentSpecificationHandler extends AbstractHandler {
	
	/**
	 * Holds the template last loaded by openTemplate. It is null after a failed load.
	 */
	private AltairTemplate template = null;
	
	public ManipulateDocumentSpecificationHandler() {
		super();
	}


	/**
	 * Dispatches on command parameters. setLauncherRunMode is handled alone and returns. Of the
	 * rest, only the first parameter present, in the order below, is acted on.
	 */
	@Override
	public Object execute(ExecutionEvent e) throws ExecutionException {
		Map map = e.getParameters();
		
		if(map.get("tpe.setLauncherRunMode")!=null && map.get("tpe.setLauncherRunMode").equals("setLauncherRunMode")){
			AltairRepository.getInstance().setRunMode(true);
			return null;
		}
		if (map.get("tpe.newDocumentSpecification")!=null && map.get("tpe.newDocumentSpecification").equals("newTemplate")){
			newTemplate();
		}
		else if(map.get("tpe.closeDocumentSpecification")!=null && map.get("tpe.closeDocumentSpecification").equals("closeDocSpec")) {
			closeTemplate();
		}
		else if(map.get("tpe.openDocumentSpecification")!=null) {
			// Any non-null value is used as the path.
			openDocSpec(map.get("tpe.openDocumentSpecification").toString());
		}
		
		else if(map.get("tpe.updateDocumentSpecification")!=null) {
			updateDocumentSpecification(map.get("tpe.updateDocumentSpecification").toString());
		}
		else if(map.get("tpe.setTemplate")!=null) {
			openTemplate(map.get("tpe.setTemplate").toString());
		}
		return null;
	}

	/**
	 * Replaces the current specification with a new one that holds the template at templatePath.
	 * Undo and redo history is cleared even if the load fails.
	 */
	private void openTemplate(String templatePath) {
		// clear the undo/redo stack
		AltairRepository.getInstance().getUndoStack().clear();
		AltairRepository.getInstance().getRedoStack().clear();

		File file = new File(templatePath);
		try {
			// On IOException the path is used as given.
			templatePath = file.getCanonicalPath();
		} catch (IOException e1) {
			// this probably won't happen and if it does, we use previous value for templatePath.
		}

		if (templatePath != null) {
			template = AltairRepository.getInstance().loadTemplate(templatePath);
			
			// A template that cannot be loaded closes the current report rather than leaving a
			// specification without a template.
			if (template == null){
				AltairRepository.getInstance().closeReport();
				return;
			}
			AltairRepository.getInstance().createDocumentSpecification();
			AltairDocumentSpecification docSpec = AltairRepository.getInstance().getDocumentSpecification();
			docSpec.getRuntime().addTemplate(template);
			AltairRepository.getInstance().notifyDocChanged();

		}

	}
	
	private void newTemplate() {
		// clear the undo/redo stack
		AltairRepository.getInstance().getUndoStack().clear();
		AltairRepository.getInstance().getRedoStack().clear();
		AltairRepository.getInstance().createDocumentSpecification();
	}
	
	private void closeTemplate(){
		if (!AltairRepository.getInstance().isLoaded())
			return;

		// With cancel disabled the prompt offers only yes and no. execute does not read its event,
		// so null is passed.
		CloseDocumentSpecificationHandler closeDocSpec = new CloseDocumentSpecificationHandler();
		closeDocSpec.setAllowCancel(false);
		try {
			closeDocSpec.execute(null);
		} catch (ExecutionException e1) {
			Logger.getLogger(getClass()).info(TRSMessageBundle.getInstance().getMessage("action.manipulate_document_specification_handler.error_close_doc_spec"));
			Logger.getLogger(getClass()).debug(e1);
		}

	}
	
	/**
	 * If there is no template yet and a path is given, this delegates to openTemplate and returns
	 * before synchronising. Otherwise any given path replaces the "path" property of the first
	 * template, and the specification is synchronised and listeners notified even when the path is
	 * null.
	 */
	public void updateDocumentSpecification(String tmplPath){
		if (!AltairRepository.getInstance().isLoaded()){
			return;
		}

		//docspec is expected to be non-null once loaded
		AltairDocumentSpecification docspec = AltairRepository.getInstance().getDocumentSpecification();

		// if wee dont have a template then we need to create it
		if (docspec.getRuntime().getTemplates().isEmpty()){
			// if we have a path, use it to create the template
			if (tmplPath != null){ 
				openTemplate(tmplPath);
				return;
				
			}
			
		} //back to updating the template properties
		
		if (tmplPath!=null){ //if we are here its becasue a template exists already
			
			String templatePath = tmplPath;

			// fix the path
			File file = new File(templatePath);
			try {
				templatePath = file.getCanonicalPath();
			} catch (IOException e1) {
				// this probably won't happen and if it does, we use previous value for templatePath.
			}
	
	
			//update the first template in docspec
			AltairTemplate template = (AltairTemplate) docspec.getRuntime().getTemplates().get(0);
			// Only template 0 is updated; any further templates keep their paths.
			Property proppath = template.getProperty("path");
			proppath.setValue(new Value("",templatePath));
		}
		
		AltairRepository.getInstance().synchDocumentSpecification();
		AltairRepository.getInstance().notifyDocChanged();
	}

	public void openDocSpec(String docSpecPath) {
		if (docSpecPath == null)
			return;

		// need to switch to RT Reporter's perspective
		try {
			PlatformUI.getWorkbench()
					.showPerspective("com.torlavex.tpe.launcher.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		}
		catch (WorkbenchException e) {
			Logger.getLogger(getClass()).info(TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_open_perspective"));
			Logger.getLogger(getClass()).debug(e);
		}

		// 1 means "no", so a clean specification is replaced without saving.
		int answer = 1;

		if (AltairRepository.getInstance().isDirty()) {
			MessageDialog dialog = new MessageDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					(TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.title")), null,
					(TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.message")),
					MessageDialog.WARNING, new String[] { TRSMessageBundle.getInstance().getMessage("dialogs.yes"),
							TRSMessageBundle.getInstance().getMessage("dialogs.no"),
							TRSMessageBundle.getInstance().getMessage("dialogs.cancel") }, 0);

			answer = dialog.open();
		}

		// button indexes: 0 = yes, 1 = no, 2 = cancel; -1 when the prompt is closed without a choice
		if (answer == 2 || answer == -1) {
			return;
		} else if (answer == 0) {
			boolean result = ReportUtils.saveReport(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
					AltairRepository.getInstance().getReportPath());
			if (!result)
				return;
		}

		URI rpturi = new File(docSpecPath).toURI();
		// An empty path still goes through the save prompt above but loads nothing.
		if (!docSpecPath.isEmpty()) {

			// clear the undo/redo stack
			AltairRepository.getInstance().getUndoStack().clear();
			// History is cleared before loading, so it is lost even if the load throws.
			AltairRepository.getInstance().getRedoStack().clear();

			try {
				AltairRepository.getInstance().loadReport(rpturi.toString());

			}
			catch (TRSException e) {
				// A load failure is logged and shown to the user.
				Logger.getLogger(getClass()).info(
						TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_load_report", new String[] { rpturi.toString() }));
				Logger.getLogger(getClass()).debug(e);
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						TRSMessageBundle.getInstance().getMessage("dialogs.open_document_specification_dialog_title"),
						TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_load_report", new String[] { rpturi.toString() }));
			}

		}
	}

}
