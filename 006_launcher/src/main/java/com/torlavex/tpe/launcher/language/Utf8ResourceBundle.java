package com.torlavex.tpe.launcher.language;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The launcher's message bundle for a locale, loaded through this bundle's class loader (so it is
 * found under OSGi too). Its .properties files are UTF-8, which PropertyResourceBundle reads as
 * such since Java 9.
 */
public class Utf8ResourceBundle extends ResourceBundle {

	private final ResourceBundle bundle;

	public Utf8ResourceBundle(String baseName, Locale locale) {
		bundle = ResourceBundle.getBundle(baseName, locale, Utf8ResourceBundle.class.getClassLoader());
	}

	@Override
	protected Object handleGetObject(String key) {
		return bundle.getObject(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		return bundle.getKeys();
	}
}
