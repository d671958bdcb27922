// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.exception;

public class AsposeBaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AsposeBaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
