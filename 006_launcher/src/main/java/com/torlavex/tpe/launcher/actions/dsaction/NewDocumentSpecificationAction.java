package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.util.ReportUtils;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * New document specification action.
 * <p>
 * Action to show the perspective if not already open, ask for saving
 * of document if must, then create a new document specification. 
 */
public class NewDocumentSpecificationAction extends Action
{

	/**
	 * Constructor, create an action
	 */
	public NewDocumentSpecificationAction()
	{
		setText("New Document Specification");
		// The icon is loaded from a classpath resource when it is needed.
		setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(),
				"/icons/etool16/New_docspec.gif"));
	}

	/**
	 * action
	 */
	public void run()
	{
		//show perspective if not open
		if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals("com.torlavex.tpe.launcher.perspective"))
		{
			// If switching perspective fails, the failure is only logged and a new specification
			// is still offered.
			try
			{
				PlatformUI.getWorkbench().showPerspective("com.torlavex.tpe.launcher.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			}
			catch (WorkbenchException e)
			{
				Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.new_document_specification_handler.error_open_perspective"));
				Logger.getLogger(this.getClass()).debug(e);
			}
		}
		
        //ask to save; answer is the index of the pressed button (0 = yes, 1 = no, 2 = cancel)
		int answer = 1;
		// The user is asked only when a specification is loaded and dirty. Otherwise answer stays
		// 1 and the code behaves as if "no" was chosen.
		boolean askforsave = true;
		if(!AltairRepository.getInstance().isLoaded())
		{
			askforsave = false;
		}
		else
		{
			askforsave = AltairRepository.getInstance().isDirty();
		}
		if (askforsave)
		{
			//show dialog asking if to save current
			MessageDialog dialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
											TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.title"),
											null,
											TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.message"),
											MessageDialog.WARNING,
											new String[]{TRSMessageBundle.getInstance().getMessage("dialogs.yes"),
														 TRSMessageBundle.getInstance().getMessage("dialogs.no"),
														 TRSMessageBundle.getInstance().getMessage("dialogs.cancel")}, 0);
			// The result is the index of the pressed button. Cancel (2), or any value other than 0
			// or 1, matches neither branch below, so the current specification is kept.
			answer = dialog.open();
		}
		
		//if selected yes
		if(answer == 0)
		{
			boolean result = ReportUtils.saveReport(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), AltairRepository.getInstance().getReportPath());
			// If saving fails or is abandoned, the current specification and both stacks stay
			// untouched.
			if(!result)
			{
				//cancel new document spec
				return;
			}
			//otherwise clear undo/redo stacks and create a new document spec
			AltairRepository.getInstance().getUndoStack().clear();
			AltairRepository.getInstance().getRedoStack().clear();
			AltairRepository.getInstance().createDocumentSpecification();
		}
		//if selected no, clear undo/redo stacks and create a new document spec without saving
		else if(answer == 1)
		{
			AltairRepository.getInstance().getUndoStack().clear();
			AltairRepository.getInstance().getRedoStack().clear();
			AltairRepository.getInstance().createDocumentSpecification();
		}
	}
}
