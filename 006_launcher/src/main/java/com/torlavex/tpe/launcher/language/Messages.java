/*
 * Looks up strings in one resource bundle, loaded once for the default locale when the class
 * loads, and can fill MessageFormat placeholders.
 */
package com.torlavex.tpe.launcher.language;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.torlavex.tpe.launcher.language.messages";

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			e.printStackTrace();
			// A missing key yields an empty string, not null.
			return "";
		}
	}

	public static String getMessage(String key, String[] argvs) {
		try {
			return MessageFormat.format(bundle.getString(key), argvs);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
