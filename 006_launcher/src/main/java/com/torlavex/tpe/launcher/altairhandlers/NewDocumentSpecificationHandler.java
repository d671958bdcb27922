/*
 * Handles the new-document-specification command: it first switches to the launcher perspective
 * when invoked with an event, then, if a loaded report is dirty, asks whether to save it before
 * replacing it. Yes saves and then falls through to creating the new specification, No creates it
 * straight away, and Cancel or closing the prompt leaves everything as it was. Creating the new
 * specification always clears the repository's undo and redo stacks first.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.util.ReportUtils;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class NewDocumentSpecificationHandler
    extends AbstractHandler
{
    public Object execute(ExecutionEvent event)
        throws ExecutionException
    {       
        // need to switch to RT Reporter's perspective (if invoked with an event)
        if (event != null && !PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals("com.torlavex.tpe.launcher.perspective"))
        {
            try {
                PlatformUI.getWorkbench().showPerspective("com.torlavex.tpe.launcher.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            } catch (WorkbenchException e) {
                Logger.getLogger(getClass()).info(TRSMessageBundle.getInstance().getMessage("action.new_document_specification_handler.error_open_perspective"));
                Logger.getLogger(getClass()).debug(e);
            }
        }
        
        // Defaults to 1 (No), so when no prompt is shown the switch goes straight to creating the
        // new specification.
        int answer = 1;        
        boolean askforsave = true;
                
        // With nothing loaded there is nothing to lose, so the prompt is skipped.
        if (!AltairRepository.getInstance().isLoaded())
        	askforsave = false;
        else
            askforsave = AltairRepository.getInstance().isDirty();

        if (askforsave) {            

                MessageDialog dialog
                    =
                    new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    	              (TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.title")), null, 
                                      (TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.message")), 
                                      MessageDialog.WARNING,
                                      new String[] { 
                                              TRSMessageBundle.getInstance().getMessage("dialogs.yes"), 
                                              TRSMessageBundle.getInstance().getMessage("dialogs.no"),
                                              TRSMessageBundle.getInstance().getMessage("dialogs.cancel") },
                                      0);

                // open returns the pressed button's index, or -1 when the prompt is closed without
                // a choice; -1 and 2 both reach default and do nothing.
                answer =  dialog.open();
        }
         

        // button indexes: 0 = yes, 1 = no, 2 = cancel
        switch (answer) {
            // No break here: after a successful save control falls through into case 1 and creates
            // the new specification.
            case 0:
                final boolean result = ReportUtils.saveReport
                                          (PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                                          AltairRepository.getInstance().getReportPath());
                if (!result)
                   return null;        
        case 1:
            // create a new document spec
            // clear the undo/redo stack
            AltairRepository.getInstance().getUndoStack().clear();
            AltairRepository.getInstance().getRedoStack().clear();
            AltairRepository.getInstance().createDocumentSpecification();            
        break;
        
        default:
            break;
        }

        return null;
    }
}
