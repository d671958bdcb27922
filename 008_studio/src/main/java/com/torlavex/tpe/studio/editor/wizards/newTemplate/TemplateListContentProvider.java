/*
 * Feeds a flat viewer from a List given as input, with each entry becoming one row in list order.
 * Any other input type fails with a ClassCastException.
 */
package com.torlavex.tpe.studio.editor.wizards.newTemplate;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Shows the list of selected TemplateFile entries.
 */
public class TemplateListContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
