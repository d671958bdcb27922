package com.torlavex.tpe.launcher.views.tree;

import com.torlavex.tpe.launcher.views.tree.node.TreeNode;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Labels of the document specification tree: the node's caption, in red and followed by the node's
 * mark when the node is highlighted (something in it needs the user's attention).
 */
public class TreeLabelProvider extends LabelProvider implements IColorProvider {

	public String getText(Object element) {
		TreeNode node = (TreeNode) element;
		return node.isHighlight() ? node.toString() + node.getMark() : node.toString();
	}

	public Color getForeground(Object element) {
		if (((TreeNode) element).isHighlight()) {
			return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
		}
		return null;
	}

	public Color getBackground(Object element) {
		return null;
	}
}
