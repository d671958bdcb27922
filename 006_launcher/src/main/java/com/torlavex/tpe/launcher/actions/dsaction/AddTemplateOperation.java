/*
 * Asks for a template file, loads it through the shared AltairRepository and adds it to the
 * runtime of the document specification, as an undoable step. execute forces the fresh-add path in
 * redo; undo removes the template, and a later redo replays the add from the template held in the
 * field. Beyond the workbench history, each step pushes a shallow copy of this object onto the
 * repository's own undo or redo stack, so all copies share one template object. Each step that
 * changes the runtime ends with notifyDocChanged on the repository.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairRuntime;
import com.torlavex.tpe.report.api.AltairTemplate;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class AddTemplateOperation extends AbstractOperation  implements Cloneable
{
	public AddTemplateOperation() {super("label");}
	
	private final String[] filterExt = { "*.dta", "*.zip" };
	private String templatePath = null;
	/**
	 * Set by the first redo that loads a file and kept afterwards; once it is non-null, later redo
	 * calls replay the add without a dialog.
	 */
	AltairTemplate template = null;
	
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		// The non-null adaptable steers redo into its first branch (dialog, load, redo-stack
		// clear). Null, or a template already loaded, gets the replay branch instead.
		info = new IAdaptable(){
			 public Object getAdapter(Class adapter) {
				 return "something";
			 } 
		};
		
		return redo(monitor, info);
		
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{	
		// Non-null info with no template loaded yet means a fresh add. Otherwise it is a replay
		// that re-adds the template loaded earlier without asking again.
		if(info!=null && template==null)
		{
			FileDialog fd = new FileDialog(Activator.getActiveWorkbenchShell(),SWT.OPEN);
			fd.setText(TRSMessageBundle.getInstance().getMessage("dialogs.open_template_dialog_title"));
			fd.setFilterExtensions(filterExt);
			templatePath = fd.open();
			
			// Closing the dialog without a file returns CANCEL_STATUS before anything is loaded,
			// so the runtime and both stacks stay as they were.
			if(templatePath == null) { return Status.CANCEL_STATUS; }
			
			template = AltairRepository.getInstance().loadTemplate(templatePath);
			// A file that does not load as a template changes nothing either.
			if(template == null) { return Status.CANCEL_STATUS; }
			
			AltairDocumentSpecification docSpec = 
				AltairRepository.getInstance().getDocumentSpecification();
			
			// A fresh add drops anything undone earlier, so the repository redo stack is emptied
			// before the template goes in.
			AltairRepository.getInstance().getRedoStack().clear();
			
			docSpec.getRuntime().addTemplate(template);
		}
		else
		{
			AltairDocumentSpecification docSpec = 
				AltairRepository.getInstance().getDocumentSpecification();
			
			docSpec.getRuntime().addTemplate(template);
		}
		
		try
		{
			// Object.clone copies fields shallowly, so the stacked copy points at this same
			// template; notifyDocChanged runs only after the copy has been stacked.
			AltairRepository.getInstance().getUndoStack().add((AbstractOperation) clone());
			AltairRepository.getInstance().notifyDocChanged();
		}
		catch(CloneNotSupportedException asd)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.add_template.error_undo_add"));
			Logger.getLogger(this.getClass()).debug(asd);
		}
		
		return Status.OK_STATUS;
		
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		AltairRuntime runtime = 
			AltairRepository.getInstance().getDocumentSpecification().getRuntime();
		
		// With no template loaded nothing is removed, yet a copy still goes onto the redo stack
		// and the change is still announced.
		if(template != null) runtime.removeTemplate(template);
		
		try
		{
			AltairRepository.getInstance().getRedoStack().add((AbstractOperation) clone());
		}
		catch(CloneNotSupportedException asd)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.add_template.error_redo_add"));
			Logger.getLogger(this.getClass()).debug(asd);
		}
		
		AltairRepository.getInstance().notifyDocChanged();
		
		return Status.OK_STATUS;
		
	}
	

}
