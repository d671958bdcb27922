/*
 * Provides a fixed grouping node for data sources with a localized name and icon. It wraps no
 * template object, cannot be deleted, copied or cloned, and returns null for text, description and
 * name. Because both template link methods are empty, children added through the inherited
 * addChild live only in the children list and never reach a template.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * Data Source List Model
 *
 *
 */
public class DataSourceListModel extends AltairTemplateNode {

	/**
	 * Constructor
	 */
	public DataSourceListModel() {
		super();
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.data_source_list.name"));		
		getFigureProperties().setIcon("/icons/view16/outline_dataschemas.gif");
	}

	@Override
	public String getTag() {
		return "data sources";
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	/**
	 * Empty, so addChild with createTemplateLink set, and moveChild, only change the in-memory
	 * children list.
	 */
	@Override
	protected void makeTemplateLink(AltairTemplateNode newTempl, int index) {
		// this is a dummy entry, no need for this
	}

	@Override
	protected void removeTemplateLink(AltairTemplateNode elem) {
		// this is a dummy entry
	}

	@Override
	public Object getTemplateObject() {
		// Always null, so callers get no underlying template object for this node.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Cloning always fails with a localized message, consistent with canCopy returning false.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage(
				"exception.cloned_not_supported.datasourceList") );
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
