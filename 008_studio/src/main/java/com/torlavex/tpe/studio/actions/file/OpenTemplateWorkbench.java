/*
 * Plain JFace workbench action that opens a template through OpenTemplateHandler. It exposes a
 * fixed ID and the Ctrl/Cmd+O accelerator. It holds no resources, so dispose has nothing to
 * release.
 */
package com.torlavex.tpe.studio.actions.file;

import com.torlavex.tpe.studio.handlers.file.OpenTemplateHandler;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.ui.actions.ActionFactory;

public class OpenTemplateWorkbench extends Action implements ActionFactory.IWorkbenchAction{

	public static String ID = "com.torlavex.tpe.studio.actions.file.OpenTemplateWorkbench";
	
	public void run() {			
		try {
			// Handler errors are logged at info and debug and not rethrown.
			new OpenTemplateHandler().execute(null);
		} catch (ExecutionException e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);			
		}
	}

	@Override
	public String getId() {
		return OpenTemplateWorkbench.ID;
	}

	public void dispose() {
	}
	
	@Override
	public int getAccelerator() {
		// MOD1 is Ctrl on most platforms and Command on macOS; or-ing it with 'O' yields the key
		// code for that modifier plus O.
		return SWT.MOD1 | 'O';			
	}
}
