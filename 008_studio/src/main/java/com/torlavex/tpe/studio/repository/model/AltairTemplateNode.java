package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.studio.editor.figure.AltairFigureProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Base of the template tree. Each node keeps its parent, an ordered child list and its figure
 * properties, and notifies observers through updateHierarchy and updateVisuals.
 */
public abstract class AltairTemplateNode extends Observable implements
		IAdaptable, Cloneable, Visitable {
	protected AltairTemplateNode parent = null;
	protected List<AltairTemplateNode> children;
	protected AltairFigureProperties figureProperties;
	
	{
		// The initializer runs before any constructor body, so subclass constructors can call
		// getFigureProperties() right after super().
		parent = null;
		children = new ArrayList<AltairTemplateNode>();
		figureProperties = new AltairFigureProperties();

	}

	/**
	 * we get the xml tag name, the name of the tag which corresponds to the
	 * model this name will appear in the xml file for template, or in the
	 * content file

	 */
	abstract public String getTag();

	/**
	 * get the text information about this node
	 * 
	 */
	abstract public String getText();

	/**
	 * this should return the object field behind this node ( it will return
	 * template/pull/..... object and not the model wrapper which are
	 * AltairModel )
	 * 
	 */
	abstract public Object getTemplateObject();

	/**
	 * whether this node can contain other nodes
	 * 
	 */
	abstract public boolean isContainer();

	/**
	 * Called to set the internal object which this class wraps with a
	 * model allowing graphical representation
	 * 
	 */
	abstract public void setTemplateObject(Object object);

	/**
	 * whether this node can be deleted
	 *
	 */
	public boolean canDelete() {
		return true;
	}

	/**
	 * whether this node can be copied
	 *
	 */
	public boolean canCopy() {
		return true;
	}

	/**
	 * get the label part for this model
	 *
	 */
	public String getLabel() {
		return figureProperties.getName();
	}

	/**
	 * get the description of this entry
	 *
	 */
	abstract public String getDescription();

	/**
	 * get the name of this object
	 *
	 */
	abstract public String getName();

	/**
	 * This is called for update or add, so usually template corresponding to
	 * this call exists
	 *
	 */
	abstract protected void makeTemplateLink(AltairTemplateNode newTempl,
			int index);

	/**
	 * Does nothing by default; subclasses may override
	 *
	 */
	public void visit(Visitable obj, Visitor vis) {

	}

	/**
	 * Removes the link between the given child and the underlying template
	 *
	 */
	abstract protected void removeTemplateLink(AltairTemplateNode elem);

	/**
	 * An index of -1 appends. Any other index inserts at that position and must lie between 0 and
	 * the child count, or add throws IndexOutOfBoundsException. The same index, including -1, is
	 * passed to makeTemplateLink.
	 */
	public void addChild(AltairTemplateNode child, boolean createTemplateLink,
			int index) {
		if (index == -1) {
			children.add(child);
		} else {
			children.add(index, child);
		}
		// The parent is set before linking, so makeTemplateLink already sees the child attached.
		child.setParent(this);
		if (createTemplateLink) {
			makeTemplateLink(child, index);
		}
	}

	/**
	 * Remove a child from this model. 
	 *
	 * @param child the <code>AltairTemplateNode</code> to remove
	 * @return the <code>int</code> index of the child (prior to removal) in the list, or -1 if not found
	 */
	public int removeChild(AltairTemplateNode child) {
		// remove the template from the parent( if any )
		int index = children.indexOf(child);
		// The index is read before removal. removeTemplateLink is called whether or not the node
		// was found.
		children.remove(child);
		removeTemplateLink(child);
		return index;
	}

	/**
	 * Move a child to the position of a sibling
	 *
	 * @param node the <code>AltairTemplateNode</code> to be moved
	 * @param sibling the <code>AltairTemplateNode</code> sibling of node
	 */
	public void moveChild(AltairTemplateNode node, AltairTemplateNode sibling) {
		// A null sibling moves the node to the front. The sibling's index is read before the node
		// is taken out of the list.
		int index = 0;
		if (sibling != null) {
			index = children.indexOf(sibling);
		}
		children.remove(node);
		removeTemplateLink(node);
		if (index >= 0) {
			children.add(index, node);
			makeTemplateLink(node, index);
		}
	}

	/**
	 * Clean stuff
	 *
	 */
	public void clear() {
		children.clear();
	}

	/**
	 * updateHierarchy() should be called after a hierarchy change like move
	 * element inside the editor, this will notify all the linked views/objects
	 * that we have to update it self
	 *
	 */
	public void updateHierarchy() {
		// This node notifies its observers before any child does. The walk then covers the whole
		// subtree depth first.
		setChanged();
		notifyObservers();
		for (AltairTemplateNode child : children) {
			child.updateHierarchy();
		}
	}

	/**
	 * For updateVisuals should be called if we change something
	 * pagelayout/figure which changes the size of the shape or position, or
	 * anything else about notation
	 *
	 */
	public void updateVisuals() {
		// Only this node's observers are notified; children are not touched.
		setChanged();
		notifyObservers();
	}

	public AltairFigureProperties getFigureProperties() {
		return figureProperties;
	}

	public void setFigureProperties(AltairFigureProperties figureProperties) {
		this.figureProperties = figureProperties;
	}

	public AltairTemplateNode getParent() {
		return parent;
	}

	protected void setParent(AltairTemplateNode parent) {
		this.parent = parent;
	}

	/**
	 * Returns the live list, so changes made through it bypass setParent and the template link.
	 */
	public List<AltairTemplateNode> getChildren() {
		return children;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow. The copy shares the same child list, parent and figure
		// properties until a subclass replaces them.
		Object copy = super.clone();
		return copy;
	}

	/**
	 * No adapters by default. Subclasses return a property source.
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

}
