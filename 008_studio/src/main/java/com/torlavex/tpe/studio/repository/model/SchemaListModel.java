/*
 * Provides a fixed grouping node for schemas with a localized name and icon. It wraps no template
 * object, cannot be deleted, copied or cloned, and returns null for text, description and name.
 * Its template link methods are empty, so child changes made through the inherited methods affect
 * only the children list.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class SchemaListModel extends AltairTemplateNode {
	
	public SchemaListModel() {
		super();
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.schema_list.name"));		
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
	 * Empty, so addChild and moveChild only reorder or extend the in-memory children list.
	 */
	@Override
	protected void makeTemplateLink(AltairTemplateNode newTempl, int index) {
		// this is a dummy config element, no need for this
	}

	@Override
	protected void removeTemplateLink(AltairTemplateNode elem) {
		// this is a dummy config element, no need for this
	}

	@Override
	public Object getTemplateObject() {
		// Always null, because no template object sits behind this grouping node.
		return null;
	}
	
	@Override
	public String getText() {
		return null;
	}

	@Override
	public boolean isContainer() {
		return false;
	}

	@Override
	public void setTemplateObject(Object object) {
		//do nothing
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
				"exception.cloned_not_supported.schemaList") );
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
