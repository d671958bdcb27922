package com.torlavex.tpe.launcher.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base of the launcher's TRS preference pages; each tells its id (its class name).
 */
public abstract class AbstractTRSPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public abstract String getId();

	public void init(IWorkbench workbench) {
	}
}
