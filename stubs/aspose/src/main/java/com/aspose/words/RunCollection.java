// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class RunCollection {
	private final Paragraph paragraph;

	RunCollection(Paragraph paragraph) {
		this.paragraph = paragraph;
	}

	public int getCount() { return paragraph.childrenOf(Run.class).size(); }
	public void add(Run run) { paragraph.appendChild(run); }
}
