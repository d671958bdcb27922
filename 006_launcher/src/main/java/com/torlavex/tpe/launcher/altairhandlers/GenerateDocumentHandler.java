package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.operation.TRSEngineController;
import com.torlavex.tpe.launcher.views.progress.ProgressDialog;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Generate report handler
 */
public class GenerateDocumentHandler extends AbstractHandler {
    
    /**
     * Passed to the progress dialog; indicates whether to close after doc generation.
     */
    boolean closeOnFinish = false;
    
    /**
     * By default the progress dialog stays open after generation finishes.
     */
    public GenerateDocumentHandler(){
        closeOnFinish = false;
    }

    public GenerateDocumentHandler(boolean closeOnFinish){
        this.closeOnFinish = closeOnFinish;
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

        // Without a loaded specification the engine is never started and only an error dialog is
        // shown.
        if (!AltairRepository.getInstance().isLoaded()) {  
            MessageDialog dialog = new MessageDialog(
                    shell,
                    (TRSMessageBundle.getInstance().getMessage("engine.trs_engine_controller.error_start")), null,
                    (TRSMessageBundle.getInstance().getMessage("engine.trs_engine_controller.message_start")),
                    MessageDialog.ERROR, new String[] { TRSMessageBundle.getInstance().getMessage("dialogs.ok"), }, 0);
            dialog.open();
            return null;
        }

        // save the active editor if run mode is integrated
        if (AltairRepository.getInstance().isIntegratedRunMode()) {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            if (page != null) {
                IEditorPart part = page.getActiveEditor();
                if (part != null) {
                    // With confirm set, saveEditor asks the user first. False means the save was
                    // cancelled, so generation stops.
                    if (!page.saveEditor(part, true))
                        // if cancel button was pressed on the save confirm dialog then no need to continue
                        return null;
                }
            }
        }

        // check if the document is configured
        boolean isDocSpecConfigured = AltairRepository.getInstance().getEngine()
                .isDocumentConfigured(AltairRepository.getInstance().getDocumentSpecification());

        // Only an integrated run with an unconfigured document prompts here. Every other case goes
        // straight to the engine.
        if (AltairRepository.getInstance().isIntegratedRunMode() && !isDocSpecConfigured) {

            MessageDialog dialog = null;
            
            if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId()
                    .equals("com.torlavex.tpe.launcher.perspective")) {   
            // outside the launcher perspective, offer switching to it as a third option
            dialog = new MessageDialog(shell,
                    TRSMessageBundle.getInstance().getMessage("action.generate_document_handler.window_title"), null,
                    TRSMessageBundle.getInstance().getMessage("dialogs.generate_document_handler.warning_start_engine"),
                    MessageDialog.WARNING, new String[] { TRSMessageBundle.getInstance().getMessage("dialogs.yes"),
                            TRSMessageBundle.getInstance().getMessage("dialogs.no"),
                            TRSMessageBundle.getInstance().getMessage("dialogs.generate_document_handler.change_perspective") }, 0);
            }
            else
            {
                  dialog = new MessageDialog(shell,
                          TRSMessageBundle.getInstance().getMessage("action.generate_document_handler.window_title"), null,
                          TRSMessageBundle.getInstance().getMessage("dialogs.generate_document_handler.warning_start_engine"),
                          MessageDialog.WARNING, new String[] { TRSMessageBundle.getInstance().getMessage("dialogs.yes"),
                                  TRSMessageBundle.getInstance().getMessage("dialogs.no")}, 0);                
            }

            // MessageDialog.CANCEL is 1, which matches "no" below. CANCEL + 1 is 2, the
            // change-perspective button, which exists only outside the launcher perspective. "yes"
            // (0) drops out of this block and generation proceeds.
            int result = dialog.open();

            // button indexes: 0 = yes, 1 = no, 2 = change perspective
            if (result == MessageDialog.CANCEL || result < 0) {
                return null;
            } 
            else if (result == MessageDialog.CANCEL + 1) {
                // Changing perspective never generates. It returns whether or not the switch
                // succeeds.
                if (!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId()
                        .equals("com.torlavex.tpe.launcher.perspective")) {

                    try {
                        // switch to RT Reporter perspective
                        PlatformUI.getWorkbench().showPerspective("com.torlavex.tpe.launcher.perspective",
                                PlatformUI.getWorkbench().getActiveWorkbenchWindow());
                    }
                    catch (WorkbenchException e) {
                        // A failed switch is only logged and no dialog is shown.
                        Logger.getLogger(getClass()).info(TRSMessageBundle.getInstance().getMessage("action.generate_document_handler.error_open_perspective"));
                        Logger.getLogger(getClass()).debug(e);
                    }
                }
                return null;
            }          
        }
        
        // The controller is a shared singleton. Its old observers are removed before the new
        // progress dialog is added; otherwise every earlier dialog would also receive this run's
        // progress.
        final TRSEngineController engineLauncher = TRSEngineController.getInstance();

        // Open the Progress Bar Dialog
        ProgressDialog trsDialog = ProgressDialog.getInstance(shell.getBounds(), closeOnFinish);

        // ensure that each generate report throws up the progress indictor exactly once
        engineLauncher.deleteObservers(); // guarantees no previous ProgressDialogs left
        // behind
        engineLauncher.addObserver(trsDialog); // make new ProgressDialog observable
                                                // again

        // disable the workbench shell during doc-gen
        Activator.getActiveWorkbenchShell().setEnabled(false);

        // run the engine in the background
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the "Engine" thread, not the UI thread.
                engineLauncher.run();
            }
        }, "Engine");

        // execute returns as soon as the thread starts. The progress dialog re-enables the
        // workbench shell when the controller reports the run finished.
        engine.start(); // launch engine
        return null;
    }

}
