// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf;

import java.io.InputStream;

/** Accepts any licence stream, also null: the replacement needs none. */
public class License {
	public void setLicense(InputStream stream) {
	}
}
