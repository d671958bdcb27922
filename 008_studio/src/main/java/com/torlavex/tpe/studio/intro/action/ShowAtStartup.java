/*
 * Intro-page action that flips the stored "startup_flag" preference between "true" and "false" and
 * then shows the intro again. ShowAtStartupProvider reads the same key to draw the checkbox.
 */
package com.torlavex.tpe.studio.intro.action;

import com.torlavex.tpe.studio.Activator;

import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

public class ShowAtStartup implements IIntroAction {

	/**
	 * @see org.eclipse.ui.intro.config.IIntroAction#run(org.eclipse.ui.intro.IIntroSite,java.util.Properties)
	 */
	public void run(IIntroSite site, Properties params) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String startupFlag = "false";

		// A missing key is first written as "true" while the local flag stays "false". The toggle
		// below then writes "true" again, so a missing key ends as "true".
		if (store.contains("startup_flag")) {
			startupFlag = store.getString("startup_flag");
		} else{
			store.putValue("startup_flag", "true");
		}
		
		if(startupFlag.equals("false")){
			store.putValue("startup_flag", "true");
		} else {
			store.putValue("startup_flag", "false");
		}
		
        IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
        IIntroPart intro = manager.getIntro();
        if (intro != null){
            // The intro is shown again in its current standby mode, so the view keeps its size.
            boolean standby = manager.isIntroStandby(intro);
            PlatformUI.getWorkbench().getIntroManager().showIntro(site.getWorkbenchWindow(), standby);
        }
	}
}
