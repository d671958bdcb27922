// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** A numbered or bulleted list with nine levels. */
public class List {
	final boolean numbered;
	final ListLevel[] levels = new ListLevel[9];

	List(boolean numbered) {
		this.numbered = numbered;
		for (int i = 0; i < levels.length; i++) {
			levels[i] = new ListLevel();
		}
	}
}
