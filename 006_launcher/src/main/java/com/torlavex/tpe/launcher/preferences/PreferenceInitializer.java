package com.torlavex.tpe.launcher.preferences;

import com.torlavex.tpe.launcher.app.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Default values of the launcher's preferences (declared in plugin.xml): the engine runs locally,
 * previews read 10 rows, and the welcome page shows at start-up.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault(PreferenceConstants.P_ENGINE_LOCATION, "choiceLocal"); //$NON-NLS-1$
		store.setDefault(PreferenceConstants.PREVIEW_LIMIT, 10);
		store.setDefault("startup_flag", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
