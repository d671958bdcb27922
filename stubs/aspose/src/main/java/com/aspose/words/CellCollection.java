// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.Iterator;

public class CellCollection implements Iterable<Cell> {
	private final java.util.List<Cell> cells;

	CellCollection(Row row) {
		cells = row.childrenOf(Cell.class);
	}

	public int getCount() { return cells.size(); }
	public Cell get(int index) { return cells.get(index); }

	@Override
	public Iterator<Cell> iterator() { return cells.iterator(); }
}
