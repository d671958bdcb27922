/*
 * Configures each studio workbench window around its opening. preWindowOpen sets the size and
 * visible bars and stores the configurer in StudioRepository, and createActionBarAdvisor supplies
 * ApplicationActionBarAdvisor for the menus and tool bar. postWindowOpen then queues a template
 * named on the command line, switches the launcher run mode, and shows or closes the welcome page
 * from the saved preference. Errors in the command-line and launcher steps are logged and do not
 * stop the window from opening.
 */
package com.torlavex.tpe.studio;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.studio.handlers.LauncherInteraction;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.intro.IIntroPart;

/**
 * A workbench window advisor configures a workbench window and creates its
 * action bar advisor.
 *
 * This class has callbacks associated with it which allows initialization of
 * perspective, tool bars, status bars etc.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
    

    private void handleCommandLine() {
        // Every argument that names an existing file with a dta or zip extension, compared without
        // case, is handed to StudioRepository as a URI; for example, an existing Report.ZIP
        // qualifies and a missing file does not.
        for (String cmdarg : Platform.getCommandLineArgs()) {
    		if ((new File(cmdarg)).isFile() && ((FileUtils.getFileExtension(cmdarg).equalsIgnoreCase("dta")) ||  //$NON-NLS-1$
    				(FileUtils.getFileExtension(cmdarg).equalsIgnoreCase("zip")))) { //$NON-NLS-1$
    			try {
        			File template = new File(cmdarg);
					StudioRepository.getInstance().setTemplateToOpen(template.toURI());
				} catch (Exception e) {
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("messages.exception.load.message") + e.getMessage()); //$NON-NLS-1$
					Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
				}
    		}
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void postWindowOpen() {
		handleCommandLine();
		try {
			LauncherInteraction.setLauncherRunMode();
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("messages.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}
        //
        // Show or close the welcome page depending on the startup preference.
    	//
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        // With no startup_flag stored, the welcome page is left as the workbench restored it; the
        // exact string true shows it, and any other value closes an open intro.
        if (store.contains("startup_flag")) { //$NON-NLS-1$
            String startupFlag = store.getString("startup_flag"); //$NON-NLS-1$
            if (startupFlag.equals("true")) { //$NON-NLS-1$
            	// false asks for the full intro rather than its standby form.
            	PlatformUI.getWorkbench().getIntroManager().showIntro(null, false);	
            }else {
            	IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
            	if (intro != null) {
            		PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
            	}
            }
        }
    }

    /**
     * <p>Constructor for ApplicationWorkbenchWindowAdvisor.</p>
     *
     * @param configurer a {@link org.eclipse.ui.application.IWorkbenchWindowConfigurer} object.
     */
    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    /** {@inheritDoc} */
    @Override
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }

    /** {@inheritDoc} */
    @Override
    public void preWindowOpen() {
        super.preWindowOpen();
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        // New windows open at 1024 by 800 pixels.
        configurer.setInitialSize(new Point(1024, 800));
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setShowPerspectiveBar(true);
        configurer.setShowProgressIndicator(true);
        // The configurer is kept in StudioRepository so that code outside this advisor can reach
        // the window configuration.
        StudioRepository.setConfigurer(configurer);
    }
}
