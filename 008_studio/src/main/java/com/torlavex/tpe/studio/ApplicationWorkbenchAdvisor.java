package com.torlavex.tpe.studio;

import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.utils.StudioConstants;

import java.net.URI;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.intro.IIntroPart;

/**
 * The workbench advisor of the studio: its windows open on the studio perspective, and once the
 * workbench is up it opens the template given on the command line.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/** {@inheritDoc} */
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	/** {@inheritDoc} */
	@Override
	public String getInitialWindowPerspectiveId() {
		return StudioConstants.PERSPECTIVE_ID;
	}

	/**
	 * Runs after the window's postWindowOpen, where handleCommandLine stores the template to open.
	 */
	@Override
	public void postStartup() {
		super.postStartup();
		URI template = StudioRepository.getInstance().getTemplateToOpen();
		if (template != null) {
			// as OpenTemplateHandler: the welcome page would cover the template
			IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
			if (intro != null) {
				PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
			}
			StudioRepository.getInstance().loadTemplate(template);
		}
	}
}
