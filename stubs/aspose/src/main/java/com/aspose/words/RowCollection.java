// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.Iterator;

public class RowCollection implements Iterable<Row> {
	private final java.util.List<Row> rows;

	RowCollection(Table table) {
		rows = table.childrenOf(Row.class);
	}

	public int getCount() { return rows.size(); }
	public Row get(int index) { return rows.get(index); }

	@Override
	public Iterator<Row> iterator() { return rows.iterator(); }
}
