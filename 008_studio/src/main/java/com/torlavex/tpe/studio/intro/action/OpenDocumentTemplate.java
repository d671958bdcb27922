/*
 * Intro-page action that opens a template. With a "value" parameter it treats the value as a
 * position in the most-recently-used file list, as written into links by LastDTAProvider. It
 * closes the intro and loads that file's URI into the repository. Without the parameter it hands
 * off to the standard open-template handler.
 */
package com.torlavex.tpe.studio.intro.action;

import com.torlavex.tpe.studio.handlers.file.OpenTemplateHandler;
import com.torlavex.tpe.studio.repository.MRU;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

public class OpenDocumentTemplate implements IIntroAction {

	/**
	 * @see org.eclipse.ui.intro.config.IIntroAction#run(org.eclipse.ui.intro.IIntroSite,
	 *      java.util.Properties)
	 */
	public void run(IIntroSite site, Properties params) {
		Integer fileIndex = new Integer(0);
		
		Object val = params.get("value");

		if(val != null){
			// The value must be a decimal string. Only URISyntaxException is caught below, so a
			// non-numeric value or a position outside the list will propagate.
			fileIndex = new Integer((String) val);

			try {
				List<String> files = MRU.getInstance().getFiles();
				String fileName = files.get(fileIndex);
				
				IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
				// The intro is closed before the template loads, so the editor is not left behind
				// the welcome page.
				if (intro != null)
					PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
				
				StudioRepository.getInstance().loadTemplate(new URI(fileName));
			} catch(URISyntaxException e) {
				Logger.getLogger(getClass()).error(e);
			}
		} else {
			OpenTemplateHandler openHandler = new OpenTemplateHandler();
			try {
				// The handler is passed a null event. A failure in it is only logged at debug
				// level.
				openHandler.execute(null);
			} catch (ExecutionException e) {
				Logger.getLogger(getClass()).debug(e);
			}
		}
	}
}
