/*
 * Builds a Locale from a string such as "en-US", with the language first and the country second,
 * and returns the given default for null or any other shape, such as "en".
 */
package com.torlavex.tpe.common.utils;

import java.util.Locale;

public class LocaleUtils {
	
	public static final Locale createLocale (String localestr,Locale deflocale) {
		if (localestr == null)
			return deflocale;
		String[] parts = localestr.split("-");
		if (parts.length != 2) return deflocale;
		return new Locale (parts [0],parts [1]);
	}

}
