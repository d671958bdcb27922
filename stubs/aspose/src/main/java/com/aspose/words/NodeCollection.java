// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.List;

public class NodeCollection {
	private final List<Node> nodes;

	NodeCollection(List<Node> nodes) {
		this.nodes = nodes;
	}

	public Node[] toArray() { return nodes.toArray(new Node[0]); }
}
