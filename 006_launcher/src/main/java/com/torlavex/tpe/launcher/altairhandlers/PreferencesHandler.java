package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.preferences.TRSPreferenceNode;
import com.torlavex.tpe.launcher.preferences.TRSPreferencePage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class PreferencesHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute(ExecutionEvent event) {
		TRSPreferencePage mainPreferencePage = new TRSPreferencePage();
		TRSPreferenceNode preferenceNode = new TRSPreferenceNode(
				"TRS",
				TRSMessageBundle.getInstance().getMessage("preferences"),
				Activator.getImageDescriptor("/icons/elcl16/add_property.gif"),
				mainPreferencePage.getId());

		// Only the TRS node of an earlier call is replaced, so it is never added twice and the pages
		// of plugin.xml (the studio's too) stay.
		Activator.getPreferenceManager().remove(preferenceNode.getId());
		Activator.getPreferenceManager().addToRoot(preferenceNode);

		ActionFactory.PREFERENCES.create(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()).run();

		return null;
	}

}
