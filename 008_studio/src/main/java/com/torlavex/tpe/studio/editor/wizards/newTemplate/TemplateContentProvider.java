/*
 * Shows the folder given as input as a tree of java.io.File entries. The folder's own contents
 * form the top rows.
 */
package com.torlavex.tpe.studio.editor.wizards.newTemplate;

import java.io.File;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Shows the folders and files under the preset folder given as input.
 */
public class TemplateContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		File[] files = ((File) parentElement).listFiles();
		// listFiles returns null when the path is not a folder or cannot be read, so that case
		// yields no children instead of null.
		return files == null ? new Object[0] : files;
	}

	public Object getParent(Object element) {
		return ((File) element).getParentFile();
	}

	public boolean hasChildren(Object element) {
		// Every folder counts as expandable, even an empty one.
		return ((File) element).isDirectory();
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
