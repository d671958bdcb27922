/*
 * A grouping node tagged "styles" that holds no template object of its own and reports itself as a
 * container. It refuses delete, copy and clone. Its child link hooks are empty overrides, so
 * attaching or detaching a child triggers no template-side work here.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class StyleListModel extends AltairTemplateNode {

	public StyleListModel() {
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.style_list.name"));		
		getFigureProperties().setIcon("/icons/view16/outline_styles.gif");
	}
	
	@Override
	public String getTag() {
		return "styles";
	}

	@Override
	protected void makeTemplateLink(AltairTemplateNode child, int index) {
	}

	@Override
	protected void removeTemplateLink(AltairTemplateNode child) {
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
	public boolean canDelete() {
		return false;
	}

	@Override
	public boolean isContainer() {
		return true;
	}
	
	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public void setTemplateObject(Object object) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always throws, so this group node is never duplicated through clone.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage("exception.cloned_not_supported.styleList"));
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return null;
	}
	
}
