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

		// The preference tree is rebuilt on every call, so the TRS node ends up as the only root
		// node and is never added twice on repeated invocations.
		Activator.getPreferenceManager().removeAll();
		Activator.getPreferenceManager().addToRoot(preferenceNode);

		ActionFactory.PREFERENCES.create(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()).run();

		return null;
	}

}
