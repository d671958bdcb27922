/*
 * Wraps a module as a leaf node of the wizard tree, exposing its name, its id and a template icon;
 * it never reports or builds children.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema.treeModel;

import com.torlavex.tpe.doors_schema.model.DOORSModule;
import com.torlavex.tpe.studio.editor.wizards.IWizardTreeNode;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeNode;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DOORSModuleNode extends WizardTreeNode {

	private DOORSModule module;
	
	public DOORSModuleNode(IWizardTreeNode parent, DOORSModule module) {
		super(parent);
		this.module = module;
	}

	@Override
	public String getName() {
		return module.getName();
	}
	
	public String getID() {
		return module.getId();
	}

	@Override
	public Image getImage() {

		return StudioImageLibrary.getImage("/icons/etool16/open_template.gif");
	}

	/**
	 * Adds nothing to the list, which matches hasChildren returning false.
	 */
	@Override
	protected void createChildren(List<Object> children) {
		return;
	}
	
	@Override 
	public boolean hasChildren() {
		return false;
	}
	
	
}
