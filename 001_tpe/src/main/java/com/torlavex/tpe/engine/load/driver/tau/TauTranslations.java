package com.torlavex.tpe.engine.load.driver.tau;

import java.util.HashMap;
import java.util.Map;

/**
 * Translations for data elements between TAU and the object model of TRS.
 * 
 */
public class TauTranslations {

	/**
	 * Caches the translation maps associated with their data item kind. Maps
	 * are accessed through their kind name. Keys are the data item kinds and
	 * values are translation maps, i.e. a map containing keys the data item
	 * values in TAU and values their counter part in TRS.
	 */
	private static Map<String, Map<String, String>> translations = null;

	/**
	 * Translates a value for a given kind defined as follow: The kind is a
	 * string representing in an unambiguous manner the type of data item for
	 * which the translation applies. The values for a given kind represents the
	 * possible values for any given data item.
	 * 
	 * @param kind
	 *            the kind of data item the value applies to e.g. visibility,
	 *            component type, ...
	 * @param value
	 *            the value coming from TAU that needs to be converted e.g.
	 *            VkPublic, VkNoVisibility, ...
	 * @return any string that is a correct string representation of the value
	 *         in the context of the object model of TRS.
	 */
	public static String translate(String kind, String value) {

		// init() must have run first, because translations stays null until then.
		Map<String, String> values = translations.get(kind);
		// An unknown kind or unknown value passes through unchanged. For example, ("visibility",
		// "VkPublic") gives "public" and ("visibility", "VkOther") gives "VkOther".
		if (values == null)
			return value;

		String translation = values.get(value);

		if (translation == null)
			return value;
		return translation;
	}

	/**
	 * Inialises the translation maps.
	 */
	public static void init() {
		// This replaces the whole cache, so calling init again resets it to the built-in entries
		// only.
		translations = new HashMap<String, Map<String, String>>();
		Map<String, String> values = new HashMap<String, String>();

		values.put("VkPublic", "public"); //$NON-NLS-1$ //$NON-NLS-2$
		values.put("VkPrivate", "private"); //$NON-NLS-1$ //$NON-NLS-2$
		values.put("VkProtected", "protected"); //$NON-NLS-1$ //$NON-NLS-2$
		values.put("VkPackage", "package"); //$NON-NLS-1$ //$NON-NLS-2$
		// no visibility maps to a single blank
		values.put("VkNoVisibility", " "); //$NON-NLS-1$
		translations.put("visibility", values); //$NON-NLS-1$
	}
}
