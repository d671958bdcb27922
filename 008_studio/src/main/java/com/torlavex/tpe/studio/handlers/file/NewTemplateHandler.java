/*
 * Command handler that switches the active window to the studio perspective and closes the intro
 * part if one is showing. It then has the shared StudioRepository create a new template and tells
 * LauncherInteraction about it. Failures in the first three steps are logged and swallowed.
 */
package com.torlavex.tpe.studio.handlers.file;

import com.torlavex.tpe.studio.handlers.LauncherInteraction;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;

public class NewTemplateHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			PlatformUI.getWorkbench().showPerspective("com.torlavex.tpe.studio.perspective", PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			// as OpenTemplateHandler: the welcome page would cover the new template
			IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
			if (intro != null) {
				PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
			}
            StudioRepository.getInstance().createNewTemplate();
		} catch (Exception e) {
			// Logs the short message at INFO and the full trace at DEBUG. The launcher update
			// after the block still runs when this path is taken.
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")  + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
		}
		// update launcher
		LauncherInteraction.newTemplate();
		
		return null;
	}
	
}
