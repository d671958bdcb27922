package com.torlavex.tpe.launcher.views.tree.node;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Base of the document specification tree's nodes: a caption, child nodes, a parent and a highlight
 * flag that marks nodes needing the user's attention.
 */
public abstract class TreeNode implements IWorkbenchAdapter, IAdaptable {

	protected String name = null;

	// Initialised here, because subclass constructors compute their highlight from the children.
	private final List<TreeNode> children = new ArrayList<TreeNode>();

	private TreeNode parent = null;

	private boolean highlight = false;

	public TreeNode() {
	}

	public void addChild(TreeNode child) {
		children.add(child);
		child.parent = this;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	/**
	 * Recomputes the highlight flag; parents read their children's flags.
	 */
	public abstract void setHighlight();

	/**
	 * Context menu of the node, or null for none.
	 */
	public IMenuManager getMenu() {
		return null;
	}

	/**
	 * Action the Delete key runs on the node, or null for none.
	 */
	public IActionDelegate getKeyboardAction() {
		return null;
	}

	/**
	 * Mark shown after the caption.
	 */
	public String getMark() {
		return "";
	}

	public String toString() {
		return name;
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IWorkbenchAdapter.class) {
			return this;
		}
		return null;
	}

	public Object[] getChildren(Object o) {
		return children.toArray();
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		return null;
	}

	public String getLabel(Object o) {
		return toString();
	}

	public Object getParent(Object o) {
		return parent;
	}
}
