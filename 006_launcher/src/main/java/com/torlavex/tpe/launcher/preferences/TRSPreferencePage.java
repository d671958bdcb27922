/*
 * A TRS preference page that adds no controls: createContents returns the parent composite
 * unchanged, and getId reports the identifier held in the public Id field.
 */
package com.torlavex.tpe.launcher.preferences;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TRSPreferencePage extends AbstractTRSPreferencePage{

	public String Id = "com.torlavex.tpe.launcher.preferences.TRSPreferencePage";
	
	public TRSPreferencePage() {
		super();
	}

	@Override
	protected Control createContents(Composite parent) {
	
		
		return parent;
	}

	/**
	 * Returns the identifier of this page.
	 */

	@Override
	public String getId() {
		
		return Id;
	}
	
}
