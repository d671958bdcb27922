/*
 * A node tagged "variables" that holds no template object and reports itself as a non-container.
 * It refuses copy, delete and clone. VariableModel.clone casts its parent to this class and reads
 * its getChildren to pick a free name.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class VariableListModel extends AltairTemplateNode {

	public VariableListModel() {
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.variable_list.name"));		
		getFigureProperties().setIcon("/icons/view16/outline_variables.gif");
	}

	@Override
	public String getTag() {
		return "variables";
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public boolean canDelete() {
		return false;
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
	public boolean isContainer() {
		return false;
	}

	@Override
	public void setTemplateObject(Object object) {
	}	

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always throws, so the variable list itself is never duplicated.
		throw new CloneNotSupportedException(StudioMessageBundle.getInstance().getMessage("exception.cloned_not_supported.variableList"));
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return null;
	}
}
