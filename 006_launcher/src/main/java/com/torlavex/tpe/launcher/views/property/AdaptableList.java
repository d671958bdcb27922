package com.torlavex.tpe.launcher.views.property;

/**
 * Input of the document specification tree viewer, holding its root node.
 */
public class AdaptableList extends org.eclipse.ui.model.AdaptableList {

	public void clearList() {
		children.clear();
	}
}
