// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

import java.util.ArrayList;

/** A node holding child nodes. */
public class CompositeNode extends Node {
	final ArrayList<Node> children = new ArrayList<Node>();

	CompositeNode(int nodeType) {
		super(nodeType);
	}

	@Override
	public boolean isComposite() { return true; }

	public Node getFirstChild() { return children.isEmpty() ? null : children.get(0); }
	public int getCount() { return children.size(); }
	public NodeCollection getChildNodes() { return new NodeCollection(children); }

	public void appendChild(Node node) {
		insert(children.size(), node);
	}

	public void insertAfter(Node node, Node reference) {
		insert(reference == null ? 0 : children.indexOf(reference) + 1, node);
	}

	void insert(int index, Node node) {
		if (node.parent != null) {
			node.parent.children.remove(node);
		}
		node.parent = this;
		children.add(index, node);
	}

	@SuppressWarnings("unchecked")
	<T extends Node> java.util.List<T> childrenOf(Class<T> type) {
		java.util.List<T> result = new ArrayList<T>();
		for (Node n : children) {
			if (type.isInstance(n)) {
				result.add((T) n);
			}
		}
		return result;
	}
}
