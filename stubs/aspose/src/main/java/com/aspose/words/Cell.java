// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Cell extends CompositeNode {
	private final CellFormat cellFormat = new CellFormat();

	Cell() {
		super(CELL);
	}

	public CellFormat getCellFormat() { return cellFormat; }
}
