// Replacement for the commercial Aspose.Pdf API (not available): only the members PdfDriver calls; output is written with OpenPDF.
package com.aspose.pdf.elements;

import java.util.ArrayList;

public class Segments {
	final ArrayList<Segment> list = new ArrayList<Segment>();
	private final Text owner;

	Segments(Text owner) {
		this.owner = owner;
	}

	public Segment add(Segment segment) {
		list.add(segment);
		return segment;
	}

	public Segment add(String content) {
		return add(new Segment(owner, content));
	}

	public Segment getAt(int index) { return list.get(index); }
	public int size() { return list.size(); }
}
