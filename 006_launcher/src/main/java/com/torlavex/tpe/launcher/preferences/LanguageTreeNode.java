/*
 * Node of a language tree with a display name, a short code, a parent link and children; as an
 * IWorkbenchAdapter it feeds workbench content and label providers, where getChildren(Object)
 * ignores its argument and getLabel shows toString, which is the name.
 */
package com.torlavex.tpe.launcher.preferences;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class LanguageTreeNode implements IWorkbenchAdapter{

	private String name;
	private List<LanguageTreeNode> children = new ArrayList<LanguageTreeNode>();
		private LanguageTreeNode parent;
		private String shortValue = null;

		public LanguageTreeNode(String n,String shortVal) {
			this.name = n;
			this.shortValue = shortVal;
		}

		public String getName() {
			return name;
		}
		public LanguageTreeNode getParent() {
			return parent;
		}

		/**
		 * Sets the child's parent before appending it and returns this node, so calls can be
		 * chained.
		 */
		public LanguageTreeNode addChild(LanguageTreeNode child) {
			child.setParent(this);
			children.add(child);
			return this;
		}

		public void setParent(LanguageTreeNode parent) {
			this.parent = parent;
		}

		public List<LanguageTreeNode> getChildren() {
			return children;
		}

		public String toString() {
			return name;
		}


		@Override
		public Object[] getChildren(Object o) {
			return getChildren().toArray();
		}

		@Override
		public ImageDescriptor getImageDescriptor(Object object) {
			return null;
		}

		@Override
		public String getLabel(Object o) {
			return (o == null) ? "" : o.toString();
		}

		@Override
		public Object getParent(Object o) {
			// Returns null whatever the stored parent is; the no-argument getParent() returns the
			// stored link.
			return null;
		}

		public String getShortValue(){
			return shortValue;
		}
		

}
