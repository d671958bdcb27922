// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.io.InputStream;

/** Accepts any licence stream, also null: the replacement needs none. */
public class License {
	public void setLicense(InputStream stream) {
	}
}
