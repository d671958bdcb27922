// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.HashMap;
import java.util.Map;

/** Named settings of a formatting object; unset names read as their default. */
class Props {
	final Map<String, Object> values = new HashMap<String, Object>();

	void put(String name, Object value) {
		values.put(name, value);
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name, T def) {
		Object v = values.get(name);
		return v == null ? def : (T) v;
	}

	boolean is(String name) {
		return Boolean.TRUE.equals(values.get(name));
	}

	void copyFrom(Props other) {
		values.clear();
		values.putAll(other.values);
	}

	public void clearFormatting() {
		values.clear();
	}
}
