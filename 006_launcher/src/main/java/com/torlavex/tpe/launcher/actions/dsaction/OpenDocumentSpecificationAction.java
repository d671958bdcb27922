/*
 * Menu action that loads a document specification (.dsx) file into the shared repository. run
 * first switches the workbench to the launcher perspective. If the repository reports unsaved
 * changes, it then asks yes, no or cancel: yes saves to the current report path and stops if
 * saving fails, no goes on, and cancel returns. openReport then shows a file dialog filtered to
 * .dsx, clears both undo and redo stacks, and loads the chosen file by its file URI, logging and
 * showing an error if loading throws.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.tauwizard.dialog.OpenFileDialog;
import com.torlavex.tpe.launcher.util.ReportUtils;

import java.io.File;
import java.net.URI;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class OpenDocumentSpecificationAction extends Action {
    /**
     * The two filter arrays pair by index, so the extension at index 0 is shown with the label at
     * index 0.
     */
    private final String filterExt[] = { "*.dsx" };
    private final String filterNames[] = { "Document Specification (*.dsx)" };
    
    public OpenDocumentSpecificationAction() {
        setText(TRSMessageBundle.getInstance().getMessage("menu.file.open"));
        setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("/icons/etool16/open_docspec.gif")));
    }
    
    public void run() {
        
        //Switch to Launcher perspective if user is on another perspective 
        if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equals("com.torlavex.tpe.launcher.perspective")) {
            // A failed switch is only logged, and run goes on in whatever perspective is active.
            try {
                PlatformUI.getWorkbench().showPerspective("com.torlavex.tpe.launcher.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            } catch (WorkbenchException e) {
            	Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_open_perspective"));
            	Logger.getLogger(this.getClass()).debug(e);
            } 
        }
    
        //Button index: 0 = yes, 1 = no, 2 = cancel
        int answer = 1;
        
        //If the current report has unsaved changes, ask the user whether it should be saved first
        if (AltairRepository.getInstance().isDirty()) {
            MessageDialog dialog = new MessageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.title"), null,
                TRSMessageBundle.getInstance().getMessage("dialogs.switch_document_specification.message"), 
                MessageDialog.WARNING, 
                new String[] {
                    TRSMessageBundle.getInstance().getMessage("dialogs.yes"),
                    TRSMessageBundle.getInstance().getMessage("dialogs.no"),
                    TRSMessageBundle.getInstance().getMessage("dialogs.cancel") }, 
                0);
            // open returns the index of the pressed button; the last argument makes yes, index 0,
            // the default button.
            answer = dialog.open();
        }
        // Cancel, or closing the dialog, leaves the current report and its undo history untouched.
        if (answer != 0 && answer != 1) {
            return;
        }
        
        if (answer == 0) {
            // saveReport returning false ends the action, so a report that could not be saved is
            // never replaced by the new one.
            boolean result = ReportUtils.saveReport(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), AltairRepository.getInstance().getReportPath());
            if (!result)
                return;
        }
        
        //Finally open the report that the user wishes to open
        this.openReport();
    }
    
    private void openReport() {
        OpenFileDialog fd = new OpenFileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() );
        fd.setText(TRSMessageBundle.getInstance().getMessage("dialogs.open_document_specification_dialog_title"));
        fd.setFilterExtensions(filterExt);
        fd.setFilterNames(filterNames);
        // open returns null when the user cancels, and the empty-string check also treats a blank
        // result as no choice.
        String selectedDocument =  fd.open();
        if (selectedDocument != null && !selectedDocument.equals("")) {
            // On Windows a choice of C:\d\a.dsx gives the URI file:/C:/d/a.dsx; loadReport
            // receives that URI text, while the messages below show its path part /C:/d/a.dsx.
            URI rpturi = new File(selectedDocument).toURI();
            //Clear the undo/redo history
            AltairRepository.getInstance().getUndoStack().clear();
            AltairRepository.getInstance().getRedoStack().clear();
            try {
                AltairRepository.getInstance().loadReport(rpturi.toString());
            } catch (TRSException e) {
            	// A load failure is logged and shown. The path is passed as the message argument.
            	Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_load_report", new String[] { rpturi.getPath() }));
            	Logger.getLogger(this.getClass()).debug(e);
            	// The error dialog reuses the open dialog's title and shows the same text as the
            	// log entry.
            	MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), TRSMessageBundle.getInstance().getMessage("dialogs.open_document_specification_dialog_title"),
            			TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_load_report", new String[] { rpturi.getPath() }));
            }
        }
    }
}
