package com.torlavex.tpe.engine.output.driver;

import com.torlavex.tpe.common.template.model.FormatInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a style name to its property name and format information, with at most one entry per name.
 */
public class StyleManager {

	/**
	 * A small class which contains information about a style parsed from a
	 * template file.
	 */
	public class StyleObject {

		/**
		 * StyleObject is a non-static inner class, so each instance belongs to a StyleManager.
		 * Creating one elsewhere needs an enclosing instance.
		 */
		String type = null;
		FormatInfo formatInfo = null;

		/**
		 * Constructor.
		 * 
		 * @param p
		 *            Property type.
		 * @param info
		 *            Format information associated.
		 */
		public StyleObject(String p, FormatInfo info) {
			// Values are stored as given with no checks, so type or formatInfo may be null.
			type = p;
			formatInfo = info;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @return the formatInfo
		 */
		public FormatInfo getFormatInfo() {
			return formatInfo;
		}

		/**
		 * @param formatInfo
		 *            the formatInfo to set
		 */
		public void setFormatInfo(FormatInfo formatInfo) {
			this.formatInfo = formatInfo;
		}

	}

	// Map of styles...
	private Map<String, StyleObject> mapStyleObjects = new HashMap<String, StyleObject>();

	/**
	 * Add a style to the style map.
	 * 
	 * @param styleName
	 *            The name of the style.
	 * @param propertyName
	 *            The name of the property associated with the style.
	 * @param formatInfo
	 *            The format information associated with the style.
	 */
	public void addStyle(String styleName, String propertyName,
			FormatInfo formatInfo) {

		// Adding a name that already exists replaces the earlier entry. A null name is allowed by
		// HashMap and is kept as a single key.
		mapStyleObjects.put(styleName, new StyleObject(propertyName, formatInfo));
	}

	/**
	 * Get a style object from the style object map.
	 * 
	 * @param styleName
	 *            Style name to key the style object off of.
	 * @return The style object, or null if none is registered.
	 */
	public StyleObject getStyle(String styleName) {
		return mapStyleObjects.get(styleName);
	}

}
