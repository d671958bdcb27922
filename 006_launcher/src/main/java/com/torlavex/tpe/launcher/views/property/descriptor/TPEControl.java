package com.torlavex.tpe.launcher.views.property.descriptor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * TPEControl class
 */
public class TPEControl extends Composite {
	public TPEControl(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Returns true if any control of the display has focus, giving
	 * the focus back to that control; false otherwise.
	 */
	public boolean isFocusControl() {
		// Returns true when any control on the display has focus, not only this composite. As a
		// side effect it gives that control focus again.
		checkWidget();

		Control focusControl = getDisplay().getFocusControl();
		if (focusControl != null && 
			!focusControl.isDisposed() ) 
		{
			focusControl.setFocus();
			return true;
		} else {
			return false;
		}

	}
}
