// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.LinkedHashMap;

public class StyleCollection {
	final LinkedHashMap<String, Style> byName = new LinkedHashMap<String, Style>();

	/** The style of that name, or null. */
	public Style get(String name) { return byName.get(name); }

	/** A new style of the type (StyleType); a name already in use is an error. */
	public Style add(int type, String name) {
		if (byName.containsKey(name)) {
			throw new IllegalArgumentException("A style named " + name + " already exists");
		}
		Style style = new Style(type, name, name.replaceAll("[^A-Za-z0-9]", ""));
		byName.put(name, style);
		return style;
	}
}
