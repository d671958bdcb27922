// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

import java.util.ArrayList;

public class Sections {
	final ArrayList<Section> list = new ArrayList<Section>();
	private final Pdf pdf;

	Sections(Pdf pdf) {
		this.pdf = pdf;
	}

	public Section add() {
		return add(new Section(pdf));
	}

	public Section add(Section section) {
		list.add(section);
		return section;
	}

	public void Insert(int index, Section section) {
		list.add(Math.min(index, list.size()), section);
	}
}
