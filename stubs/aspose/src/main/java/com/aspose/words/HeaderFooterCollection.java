// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.TreeMap;

public class HeaderFooterCollection {
	final TreeMap<Integer, HeaderFooter> byKind = new TreeMap<Integer, HeaderFooter>();
	boolean linked = true;

	/** Each section writes its own headers and footers; recorded only. */
	public void linkToPrevious(boolean link) { linked = link; }
}
