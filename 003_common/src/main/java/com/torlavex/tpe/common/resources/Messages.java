/*
 * Looks up text in one resource bundle, loaded once through a lazily created shared instance. A
 * failed lookup prints its stack trace and returns an empty string instead of throwing.
 */
package com.torlavex.tpe.common.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.torlavex.tpe.common.resources.messages"; //$NON-NLS-1$

	public static Messages instance = null;

	private ResourceBundle bundle = null;

	private Messages() {
		bundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}
	
	public static Messages getInstance(){
		if (instance == null){
			instance= new Messages();
		}
		return instance;
	}

	public String getMessage(String key) {
		try {
			// The key is trimmed first, so whitespace around a key is ignored.
			return bundle.getString(key.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getMessage(String key, String[] argvs) {
		try {
			// The arguments fill the {0}, {1}… placeholders of the bundle pattern by MessageFormat
			// rules.
			return MessageFormat.format(bundle.getString(key.trim()), argvs);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
