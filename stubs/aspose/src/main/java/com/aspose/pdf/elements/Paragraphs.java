// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

import java.util.ArrayList;

/** The ordered elements of a section, header, footer or cell. */
public class Paragraphs {
	final ArrayList<PdfElementBase> list = new ArrayList<PdfElementBase>();

	public void add(PdfElementBase element) { list.add(element); }
	public PdfElementBase get(int index) { return list.get(index); }
	public int size() { return list.size(); }
	public void remove(PdfElementBase element) { list.remove(element); }
}
