package com.torlavex.tpe.launcher.language;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * Load resource bundles files to get messages. Call getMessage(key) to get a message.
 * 
 * If there is no message for the key you give, a blank will be returned.
 *
 */
public class TRSMessageBundle {

	private static final String BUNDLE_NAME = "com.torlavex.tpe.launcher.language.messages";
	
	private static TRSMessageBundle instance = null;
	private ResourceBundle bundle = null;
	
	/**
	 * 
	 * Get the message accord to your key.
	 * 
	 * @param key Pass in your message key. Please check the message final value in messages_XX.properties file
	 * @return Return the message accord to your key. If there is no relevant key in resource bundle file, a blank will be returned.
	 */
	public String getMessage(String key) {
		String result = ""; 
		try {
			result = bundle.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * Get the message which has some variable segments.
	 * 
	 * e.g Error when writing to log file {0}.
	 * 
	 * @param key Pass in your message key. Please check the message final value in messages_XX.properties file. messages_XX.properties
	 * @param argvs Pass in variable segments' array. In the prevenious sample, you need to pass in an arrays to fill the {0} place
	 * @return Return the message accord to your key and your arguments. If there is no relevant key in resource bundle file, a blank will be returned.
	 */
	public String getMessage(String key, String[] argvs) {
		String result = ""; 
		try {
			// The entries in argvs fill the placeholders by index. For example, "Error when
			// writing to log file {0}." with {"a.log"} gives "Error when writing to log file
			// a.log.".
			result = MessageFormat.format(bundle.getString(key), argvs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The bundle is built on the first call and then shared by every later caller.
	 */
	public static TRSMessageBundle getInstance(){
		if (instance == null){			
			instance = new TRSMessageBundle();
		}
		return instance;
	}
	
	private TRSMessageBundle(){
		// The locale is read once, here: the language the preference page wrote to
		// /TRSLanguage.lng ("En Us" is language En, country Us), else the default locale. A new
		// choice therefore takes effect at the next start.
		Locale locale = Locale.getDefault();
		try (InputStream in = getClass().getResourceAsStream("/TRSLanguage.lng")) {
			String line = in == null ? null : new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
			String[] region = line == null ? new String[0] : line.trim().split(" ");
			if (region.length == 2) {
				locale = new Locale(region[0], region[1]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		bundle = getBundle(BUNDLE_NAME, locale);
	}
	
	/**
	 * Every bundle comes from Utf8ResourceBundle, so the constructor loads its messages through
	 * it.
	 */
	public static final ResourceBundle getBundle(String baseName, Locale locale) {
		return new Utf8ResourceBundle(baseName, locale);
	}
}
