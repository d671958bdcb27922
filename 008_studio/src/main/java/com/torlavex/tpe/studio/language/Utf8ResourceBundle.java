package com.torlavex.tpe.studio.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Message bundle read from UTF-8 .properties files: baseName_language_COUNTRY, baseName_language
 * and baseName, the most specific file winning for each key.
 */
public class Utf8ResourceBundle extends ResourceBundle {

	private final Properties properties = new Properties();

	public Utf8ResourceBundle(String baseName, Locale locale) {
		String path = baseName.replace('.', '/');
		List<Locale> candidates = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES)
				.getCandidateLocales(baseName, locale);
		// From the base file to the most specific one, so specific keys overwrite general ones.
		for (int i = candidates.size() - 1; i >= 0; i--) {
			String suffix = candidates.get(i).toString();
			String name = "/" + path + (suffix.isEmpty() ? "" : "_" + suffix) + ".properties";
			InputStream in = Utf8ResourceBundle.class.getResourceAsStream(name);
			if (in == null)
				continue;
			try {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(name, e);
			}
		}
	}

	@Override
	protected Object handleGetObject(String key) {
		return properties.getProperty(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		return Collections.enumeration(properties.stringPropertyNames());
	}
}
