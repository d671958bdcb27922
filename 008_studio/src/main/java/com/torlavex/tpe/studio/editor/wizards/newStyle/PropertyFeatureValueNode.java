/*
 * Tree node that builds its subtree from the feature it wraps. Each subfeature becomes another
 * node of this type and each property becomes a PropertyLeafNode. Each level is built when its
 * createChildren runs, so expanding the nodes walks the whole feature tree.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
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
class PropertyFeatureValueNode extends WizardTreeNode {

	private Feature feature ;
	
	/**
	 * Root form, with no parent node.
	 */
	public PropertyFeatureValueNode(Feature feature) {
		this(null, feature);
	}

	public PropertyFeatureValueNode(IWizardTreeNode parent, Feature feature) {
		super(parent);
		this.feature = feature;
	}

	public String getName() {
		return feature.getTag();
	}

	public Image getImage() {
		return StudioImageLibrary.getImage("/icons/folder_closed.ico"); //$NON-NLS-1$
	}

	@Override
	protected void createChildren(List<Object> children) {
		// Children already present means this level was built before; returning avoids duplicate
		// nodes.
		if (!children.isEmpty())
			return;
		// Subfeatures are added before properties, so folders list above leaves within each level.
		List<Feature> childFolders = this.feature.getFeatures();
		for (Feature feature : childFolders) {
			children.add(new PropertyFeatureValueNode(this, feature));
		}
		List<Property> childModules = this.feature.getProperties();
		for (Property property : childModules) {
			children.add(new PropertyLeafNode(this, property));
		}
	}

	public Feature getFeature() {
		return feature;
	}

}
