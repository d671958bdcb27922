// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

public class Table extends CompositeNode {
	Row openRow;

	Table() {
		super(TABLE);
	}

	public RowCollection getRows() { return new RowCollection(this); }
}
