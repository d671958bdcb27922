/*
 * Wraps a folder as a node of a wizard tree and builds its child nodes lazily: one node per
 * subfolder, then one per module, each with this node as parent. Two flags control this: the
 * expanded flag gates population, and the populated flag stops a second pass from adding the same
 * children again. A node without a parent counts as expanded on its first population, so the top
 * level fills without a prior setExpanded call.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema.treeModel;

import com.torlavex.tpe.doors_schema.model.DOORSFolder;
import com.torlavex.tpe.doors_schema.model.DOORSModule;
import com.torlavex.tpe.studio.editor.wizards.IWizardTreeNode;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeNode;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DOORSFolderNode extends WizardTreeNode {

	private DOORSFolder doorsFolder = null;
	private boolean isExpanded = false;
	private boolean isPopulated = false;

	public DOORSFolderNode(DOORSFolder doorsFolder) {
		this(null, doorsFolder);
	}

	public DOORSFolderNode(IWizardTreeNode parent, DOORSFolder doorsFolder) {
		super(parent);
		this.doorsFolder = doorsFolder;

	}

	@Override
	public String getName() {
		return doorsFolder.getName();
	}

	@Override
	public Image getImage() {
		return StudioImageLibrary.getImage("/icons/folder_closed.ico");
	}

	/**
	 * Appends to the caller's list rather than returning one. A non-root node adds nothing until
	 * setExpanded(true) is called, and after one population further calls add nothing unless
	 * setPopulated(false) is called.
	 */
	@Override
	public void createChildren(List<Object> children) {

		// the root node is always expanded
		if (getParent() == null && !isPopulated) {
			isExpanded = true;
		}

		// Add the child folders and modules of this folder
		if (isExpanded && !isPopulated) {

			// Set before the children are built, so the guard above holds on later calls.
			isPopulated = true;

			List<DOORSFolder> childFolders = doorsFolder.getFolders();
			for (DOORSFolder childFolder : childFolders) {
				children.add(new DOORSFolderNode(this, childFolder));
			}

			List<DOORSModule> childModules = doorsFolder.getModules();
			for (DOORSModule childModule : childModules) {
				children.add(new DOORSModuleNode(this, childModule));
			}

		}
	}


	
	

	public DOORSFolder getDoorsFolder() {
		return doorsFolder;
	}

	public void setDoorsFolder(DOORSFolder doorsFolder) {
		this.doorsFolder = doorsFolder;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public boolean isPopulated() {
		return isPopulated;
	}

	public void setPopulated(boolean isPopulated) {
		this.isPopulated = isPopulated;
	}

}
