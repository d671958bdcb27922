/*
 * Loads the message bundle once, on first use, and returns its texts either raw or with parameters
 * filled in through MessageFormat.
 */
package com.torlavex.tpe.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages of the DOORS schema discovery, read from the bundle com.torlavex.tpe.resources.messages.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.torlavex.tpe.resources.messages"; //$NON-NLS-1$

	private static Messages instance = null;

	private ResourceBundle bundle = null;

	private Messages() {
		bundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static Messages getInstance() {
		if (instance == null) {
			instance = new Messages();
		}
		return instance;
	}

	public String getMessage(String key) {
		// ResourceBundle.getString throws MissingResourceException for an unknown key.
		return bundle.getString(key);
	}

	public String getMessage(String key, String[] params) {
		// Each params[i] fills the placeholder {i} in the bundle text.
		return MessageFormat.format(bundle.getString(key), (Object[]) params);
	}
}
