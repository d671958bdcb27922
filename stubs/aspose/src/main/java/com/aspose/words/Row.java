// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Row extends CompositeNode {
	final RowFormat rowFormat = new RowFormat();

	Row() {
		super(ROW);
	}

	public CellCollection getCells() { return new CellCollection(this); }
}
