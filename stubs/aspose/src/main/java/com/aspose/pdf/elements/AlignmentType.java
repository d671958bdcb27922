// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

public class AlignmentType {
	public static final AlignmentType Left = new AlignmentType(com.lowagie.text.Element.ALIGN_LEFT);
	public static final AlignmentType Center = new AlignmentType(com.lowagie.text.Element.ALIGN_CENTER);
	public static final AlignmentType Right = new AlignmentType(com.lowagie.text.Element.ALIGN_RIGHT);
	public static final AlignmentType Justify = new AlignmentType(com.lowagie.text.Element.ALIGN_JUSTIFIED);

	final int value;

	private AlignmentType(int value) {
		this.value = value;
	}
}
