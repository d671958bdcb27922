/*
 * Tree node for a feature whose children come from outside through setChildren, not from the
 * feature itself; it shows the feature's tag with a folder icon.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.studio.editor.wizards.IWizardTreeNode;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeNode;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * A node in the Properties TreeViewer.
 * 
 *
 */
class PropertyFeatureNode extends WizardTreeNode {

	private Feature model =  null;
	private List<Object> children = null;
	
	public PropertyFeatureNode(IWizardTreeNode parent, Feature feature){
		super(parent);
		model =feature;
	}

	/**
	 * Must be called before the viewer asks for children, because createChildren iterates this
	 * list.
	 */
	public void setChildren(List<Object> children){
		this.children = children;
	}
	
	
	public String getName() {
		return model.getTag();
	}

	
	public Image getImage() {
		return StudioImageLibrary.getImage("/icons/folder_closed.ico"); //$NON-NLS-1$
	}

	public Feature getFeature() {
		return model;
	}

	@Override
	protected void createChildren(List<Object> result) {
		// A non-empty result means the children were already filled in, so nothing is added a
		// second time.
		if (!result.isEmpty())
			return;
		for(Object child: children){
			result.add(child);
		}
	}

	


}
