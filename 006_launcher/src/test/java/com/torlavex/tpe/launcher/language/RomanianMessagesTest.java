/*
 * Checks that the Romanian message file defines exactly the English file's keys, no more and no
 * fewer, and that TRSMessageBundle resolves one of those keys to its Romanian text.
 */
package com.torlavex.tpe.launcher.language;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

/**
 * The Romanian messages that the language page's "Ro Ro" switches the launcher to.
 */
public class RomanianMessagesTest {

	private static final String BUNDLE = "com/torlavex/tpe/launcher/language/messages";

	@Test
	public void romanianMessagesHaveEveryKeyOfTheEnglishOnes() throws Exception {
		Properties english = properties(BUNDLE + ".properties");
		Properties romanian = properties(BUNDLE + "_ro.properties");
		assertEquals(english.keySet(), romanian.keySet());
		// Locale lowercases the language and uppercases the country, so this requests ro_RO.
		assertEquals("Ieșirea nu a putut fi adăugată.", TRSMessageBundle.getBundle(BUNDLE.replace('/', '.'),
				new Locale("Ro", "Ro")).getString("action.add_output.error_execute"));
	}

	private static Properties properties(String name) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = RomanianMessagesTest.class.getResourceAsStream("/" + name)) {
			// The reader is UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream)
			// uses, so the diacritics load intact.
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return properties;
	}
}
