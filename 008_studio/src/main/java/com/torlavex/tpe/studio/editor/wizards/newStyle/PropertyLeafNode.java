/*
 * Leaf tree node for a single property, labelled with the property's name and a template icon; it
 * never has children.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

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
public class PropertyLeafNode extends WizardTreeNode {


	private Property property = null;
	
	public PropertyLeafNode(IWizardTreeNode parent, Property property){
		super(parent);
		this.property = property;

		
	}

	
	public String getName() {
		return property.getName();
	}
	
	public Property getProperty(){
		return property;
	}

	
	public Image getImage() {
		return StudioImageLibrary.getImage("/icons/etool16/open_template.gif"); //$NON-NLS-1$
	}

	/**
	 * Left empty because a property has nothing beneath it.
	 */
	protected void createChildren(List<Object> children){

	}

	/**
	 * Answers no directly, so the tree treats this node as a leaf whatever createChildren would
	 * produce.
	 */
	@Override
	public boolean hasChildren() {
		return false;
	}

}
