/*
 * Menu action that opens a modal support dialog filled with the repository's support text; its
 * dialog shell is made once in the constructor and reused by every run.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.studio.editor.dialogs.SupportDialog;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.ActionFactory;

public class SupportAction extends Action implements ActionFactory.IWorkbenchAction
{
    private Shell dialogShell = null;

    public void dispose()
    {
    }

    public static String ID = "com.torlavex.tpe.studio.actions.SupportAction";

    public SupportAction(Shell parent)
    {
        super();
        setText(StudioMessageBundle.getInstance().getMessage( "menu.help.support" ));
        // Application-modal with dialog trim, so the support dialog blocks input to the rest of
        // the application while it is open.
        dialogShell = new Shell(parent,SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    public void run()
    {
        SupportDialog dialog = new SupportDialog(dialogShell);
        dialog.setSupportText(StudioRepository.getInstance().getSupportText());
        dialog.open();
    }

    public String getId()
    {
        return ID;
    }
}
