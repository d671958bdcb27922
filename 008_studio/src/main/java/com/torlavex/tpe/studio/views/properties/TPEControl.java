/*
 * Composite used as a cell editor's container, whose focus check looks at the whole display rather
 * than at itself.
 */
package com.torlavex.tpe.studio.views.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TPEControl extends Composite {
	
	public TPEControl(Composite parent, int style) {
		super(parent,style);
	}
	public boolean isFocusControl() {
		checkWidget();
		Control focusControl = getDisplay().getFocusControl ();
		// Any live focused control on the display counts, and it gets focus set again before true
		// is returned.
		if(focusControl != null && !focusControl.isDisposed())
		{
			focusControl.setFocus();
			return true;
		}
		return false;
	}

}
