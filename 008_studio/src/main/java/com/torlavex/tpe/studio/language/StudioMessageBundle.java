/*
 * Lazily built singleton that returns localized studio strings. On first use it loads the message
 * bundle for the default locale, and that bundle is kept for the life of the process.
 */
package com.torlavex.tpe.studio.language;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class StudioMessageBundle {

	private static final String BUNDLE_NAME = "com.torlavex.tpe.studio.language.messages";

	private static StudioMessageBundle instance = null;
	private ResourceBundle messages = null;

	/**
	 * Get instance of language.
	 */
	public static StudioMessageBundle getInstance() {
		if (instance == null) {
			instance = new StudioMessageBundle();
		}

		return instance;
	}

	/**
	 * Create new instance of language.
	 */
	private StudioMessageBundle() {
		// The locale is read once here, so later changes to the default locale do not affect this
		// instance.
		messages = getBundle(BUNDLE_NAME, Locale.getDefault());
	}

	/**
	 * Get message for key
	 */
	public String getMessage(String key) {
		try {
			// Keys are trimmed before lookup. A missing key or any other failure prints the stack
			// trace and returns an empty string instead of throwing.
			return messages.getString(key.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getMessage(String key, String[] argvs) {
		try {
			// Arguments fill MessageFormat placeholders. For example, "Open {0}" with {"a.xml"}
			// gives "Open a.xml".
			return MessageFormat.format(messages.getString(key.trim()), argvs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns a Utf8ResourceBundle for the given name and locale. The constructor loads its
	 * messages through this method.
	 */
	public static final ResourceBundle getBundle(String baseName,
			Locale locale) {
		return new Utf8ResourceBundle(baseName, locale);
	}
}
