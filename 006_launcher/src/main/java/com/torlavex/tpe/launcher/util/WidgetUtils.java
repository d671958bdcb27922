package com.torlavex.tpe.launcher.util;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class WidgetUtils {

	/**
	 * Resizes the given control to its preferred size.
	 */
	public static void controlAutoSize(Control control) {
		// -1 is SWT.DEFAULT, so neither width nor height is constrained.
		Point size = control.computeSize(-1, -1);
		control.setSize(size.x, size.y);
	}
}
