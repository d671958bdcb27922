/*
 * Node contract for wizard trees: a display name and image, child objects, a child flag and a
 * parent link.
 */
package com.torlavex.tpe.studio.editor.wizards;

import java.util.List;

import org.eclipse.swt.graphics.Image;

public interface IWizardTreeNode {

	public String getName();
	public Image getImage();
	public List<Object> getChildren();
	public boolean hasChildren();
	public IWizardTreeNode getParent();
}
