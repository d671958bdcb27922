/*
 * Provides a fixed grouping node for master pages with a localized name and outline icon. It wraps
 * no template object, cannot be deleted, copied or cloned, and returns null for text, description
 * and name. Its template link methods and visit are empty, so children added through the inherited
 * addChild stay only in the children list and visiting does nothing.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Master Page List Model
 * 
 * 
 */
public class MasterPageListModel extends AltairTemplateNode {

	/**
	 * Constructor
	 */
	public MasterPageListModel() {
		super();
		getFigureProperties().setName(
				StudioMessageBundle.getInstance().getMessage("model.master_pages.name"));		
		getFigureProperties().setIcon("/icons/view16/outline_masterpages.gif");
	}

	@Override
	public String getTag() {
		return "masterpages";
	}

	/**
	 * Empty, so addChild and moveChild change only the in-memory children list for this node.
	 */
	@Override
	protected void makeTemplateLink(AltairTemplateNode newTempl, int index) {
		// this is a dummy config element, no need for this
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	protected void removeTemplateLink(AltairTemplateNode elem) {
		// this is a dummy config element, no need for this
	}

	@Override
	public Object getTemplateObject() {
		return null;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public boolean isContainer() {
		// Returns false even though the inherited addChild still accepts children.
		return false;
	}

	@Override
	public void setTemplateObject(Object object) {
		// do nothing
	}

	/**
	 * An explicit no-op: visiting this grouping node does not descend into its children.
	 */
	@Override
	public void visit(Visitable obj, Visitor vis) {
		// do nothing
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Cloning always fails with a localized message, consistent with canCopy returning false.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage(
				"exception.cloned_not_supported.masterpageList") );
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

}
