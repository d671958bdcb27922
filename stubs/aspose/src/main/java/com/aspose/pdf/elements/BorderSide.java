// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class BorderSide {
	public static final int Left = 1;
	public static final int Top = 2;
	public static final int Right = 4;
	public static final int Bottom = 8;
	public static final int All = 15;
}
