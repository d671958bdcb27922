/*
 * Toggles the startup_flag preference between "true" and "false" when the intro page runs this
 * action, then shows the intro again in the same standby state it already had.
 */
package com.torlavex.tpe.launcher.intro.action;

import com.torlavex.tpe.launcher.app.Activator;

import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

public class ShowAtStartup implements IIntroAction {
	
	/**
	 * 
	 * Toggles the startup_flag preference that tells
	 * if the intro part should be shown at startup
	 */
	public void run(IIntroSite site, Properties params) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String startupFlag = "false";
      
        if (store.contains("startup_flag")) {
				startupFlag = store.getString("startup_flag");
		}
		else {
			store.putValue("startup_flag", "true");
		}
        
        // A missing key leaves startupFlag at "false", so the stored result is "true" either way;
        // any stored value other than exactly "false", including odd text, becomes "false".
        if (startupFlag.equals("false")) {
        	store.putValue("startup_flag", "true");
        }
        else {
        	store.putValue("startup_flag", "false");
        }
        
        IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
		IIntroPart intro = manager.getIntro();
		if (intro != null) {
			boolean standby = manager.isIntroStandby(intro);
			PlatformUI.getWorkbench().getIntroManager().showIntro(site.getWorkbenchWindow(), standby);			
		}
	}
}
