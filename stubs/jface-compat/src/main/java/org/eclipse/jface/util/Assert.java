package org.eclipse.jface.util;

import org.eclipse.core.runtime.AssertionFailedException;

/**
 * Stand-in for the JFace 3.2 class org.eclipse.jface.util.Assert, which later JFace releases dropped
 * and GEF/draw2d 3.2 still call (ActionRegistry.registerAction, ZoomManager, palette and ruler
 * classes). It is shipped as the fragment com.torlavex.tpe.jface.compat of org.eclipse.jface, so
 * that the class joins JFace's own package at run time; on a flat test class path it is a plain jar.
 * Only the members GEF 3.2 calls are here.
 */
public final class Assert {

	private Assert() {
	}

	public static boolean isLegal(boolean expression) {
		return isLegal(expression, ""); //$NON-NLS-1$
	}

	public static boolean isLegal(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
		return expression;
	}

	public static void isNotNull(Object object) {
		isNotNull(object, ""); //$NON-NLS-1$
	}

	public static void isNotNull(Object object, String message) {
		if (object == null) {
			throw new AssertionFailedException("null argument:" + message); //$NON-NLS-1$
		}
	}

	public static boolean isTrue(boolean expression) {
		return isTrue(expression, ""); //$NON-NLS-1$
	}

	public static boolean isTrue(boolean expression, String message) {
		if (!expression) {
			throw new AssertionFailedException("assertion failed: " + message); //$NON-NLS-1$
		}
		return expression;
	}
}
