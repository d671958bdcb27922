// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

/** Base of every element that can stand in a Paragraphs list. */
public abstract class PdfElementBase {
}
