/*
 * Action delegate that lets the user pick a .dta or .zip file and replace the selected template
 * with it. run opens an SWT open dialog and returns if it is cancelled. It then executes a
 * ReplaceTemplateOperation directly, without pushing it onto any undo stack. One error message is
 * shown when the status is error or cancel, or when the operation throws. selectionChanged does
 * nothing, so the action's enablement is never changed here.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IActionDelegate;

public class ReplaceTemplateAction extends Action implements IActionDelegate {

    @Override
    public void run(IAction action) {
        String filterExt[] = { "*.dta", "*.zip" };

        FileDialog fd = new FileDialog(Activator.getActiveWorkbenchShell(), SWT.OPEN);
        fd.setText(TRSMessageBundle.getInstance().getMessage("dialogs.open_template_dialog_title"));
        fd.setFilterExtensions(filterExt);
        
        String templatePath = fd.open();
        // A null path means the dialog was cancelled, so no operation is created.
        if (templatePath == null) {
            return;
        }

        ReplaceTemplateOperation replaceOperation = new ReplaceTemplateOperation(templatePath);
        String title = TRSMessageBundle.getInstance().getMessage("dialogs.open_template_dialog_title");
        String message = TRSMessageBundle.getInstance().getMessage("action.replace_template.error_execute");
        try {
            IStatus status = replaceOperation.execute(null, null);
            // The mask matches either severity, so the CANCEL_STATUS returned when no template is
            // selected also shows the error; a null status counts as success.
            if (status != null && status.matches(IStatus.ERROR | IStatus.CANCEL)) {
                MessageDialog.openError(Activator.getActiveWorkbenchShell(), title, message);
            }
        } catch (ExecutionException e) {
            // The stack trace goes to standard error as well as the dialog, not to the logger.
            e.printStackTrace();
            MessageDialog.openError(Activator.getActiveWorkbenchShell(), title, message);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

}
