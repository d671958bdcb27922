/*
 * Adapts a tree of IWizardTreeNode objects to a JFace tree viewer by passing each question to the
 * node. getElements lists the input's children, so the input node itself never shows as a row.
 */
package com.torlavex.tpe.studio.editor.wizards;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content of the wizards: the input and every element are IWizardTreeNode.
 */
public class WizardTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		return ((IWizardTreeNode) parentElement).getChildren().toArray();
	}

	public Object getParent(Object element) {
		return ((IWizardTreeNode) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return ((IWizardTreeNode) element).hasChildren();
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	/**
	 * Keeps no state, so there is nothing to release here or to reset when the input changes.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
