/*
 * An Eclipse workbench preference page with no field editors and an empty init, so it shows no
 * settings of its own and stores nothing.
 */
package com.torlavex.tpe.launcher.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class TPEPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public TPEPreferencePage() {
		super();
	}

	@Override
	protected void createFieldEditors() {
	}

	@Override
	public void init(IWorkbench workbench) {
	}

}
