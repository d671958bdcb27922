/*
 * Base wizard tree node holding a parent link and a lazily created child list that subclasses
 * fill.
 */
package com.torlavex.tpe.studio.editor.wizards;

import java.util.ArrayList;
import java.util.List;

public abstract class WizardTreeNode implements IWizardTreeNode {

	protected IWizardTreeNode fParent = null;
	protected List<Object> fChildren = null;

	public WizardTreeNode(IWizardTreeNode parent) {
		super();
		fParent = parent;
	}

	/**
	 * Returns true whatever the child list holds.
	 */
	public boolean hasChildren() {
		return true;
	}

	public IWizardTreeNode getParent() {
		return fParent;
	}

	public List<Object> getChildren() {
		if (fChildren == null)
			fChildren = new ArrayList<Object>();
		// createChildren runs on every call and receives the same list, including entries added by
		// earlier calls.
		createChildren(fChildren);
		return fChildren;
	}

	protected abstract void createChildren(List<Object> children);
}
