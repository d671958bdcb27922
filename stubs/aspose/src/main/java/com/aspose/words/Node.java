// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** A node of the document tree. */
public class Node {
	static final int DOCUMENT = 1, SECTION = 2, BODY = 3, HEADER_FOOTER = 4, TABLE = 5, ROW = 6, CELL = 7,
			PARAGRAPH = 8, BOOKMARK_START = 9, BOOKMARK_END = 10, RUN = 21, OTHER = 30;

	CompositeNode parent;
	private final int nodeType;

	Node(int nodeType) {
		this.nodeType = nodeType;
	}

	public int getNodeType() { return nodeType; }
	public CompositeNode getParentNode() { return parent; }

	public Node getPreviousSibling() {
		if (parent == null) {
			return null;
		}
		int i = parent.children.indexOf(this);
		return i > 0 ? parent.children.get(i - 1) : null;
	}

	public boolean isComposite() { return false; }

	@SuppressWarnings("unchecked")
	<T extends Node> T ancestor(Class<T> type) {
		Node n = this;
		while (n != null && !type.isInstance(n)) {
			n = n.parent;
		}
		return (T) n;
	}
}
