package com.torlavex.tpe.studio.preferences;

import com.torlavex.tpe.studio.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Default values of the studio's preferences (declared in plugin.xml): templates are kept in step
 * with the launcher, the palette keeps its tool between inserts, and the welcome page shows at
 * start-up.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault(PreferenceConstants.SYNCH_TEMPLATE, SynchPreferencePage.CHOICE_SYNCH);
		store.setDefault(PreferenceConstants.KEEP_PALETTE, PreferenceConstants.CHOICE_KEEP_PALETTE_SELECTION);
		store.setDefault("startup_flag", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
