/*
 * A leaf node that wraps one TemplateVariable and labels itself with the variable's name. canCopy
 * reports false, but clone still produces a renamed copy. That copy is made by scanning the parent
 * VariableListModel's children for a name not yet used, then building a new TemplateVariable from
 * the cloned feature under that name. Property views receive a VariableSourceDescriptor.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.views.properties.sourceDescriptors.VariableSourceDescriptor;

import org.eclipse.ui.views.properties.IPropertySource;

public class VariableModel extends AltairTemplateNode {

	/**
	 * Null until setTemplateObject runs; getLabel and clone both read it, and clone does so
	 * without a null check.
	 */
	private TemplateVariable variable = null;
	
	public VariableModel() {
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.variable.name"));
		getFigureProperties().setIcon("/icons/view16/outline_variables.gif");
	}
	
	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public String getTag() {
		return "variable";
	}

	@Override
	public String getLabel() {
		if (variable != null)
			return variable.getName();
		else
			return super.getLabel();
	}
	
	@Override
	protected void makeTemplateLink(AltairTemplateNode child, int index) {
	}

	@Override
	protected void removeTemplateLink(AltairTemplateNode child) {
	}
	
	@Override
	public Object getTemplateObject() {
		return this.variable;
	}

	@Override
	public void setTemplateObject(Object object) {
		this.variable = (TemplateVariable)object;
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
	public Object clone() throws CloneNotSupportedException {
		
		VariableListModel varList = (VariableListModel) getParent();
		String originalName = "Copy of "+variable.getName();
		String curName = originalName;
		int i = 1;
		
		// iterate variable names to find a unique one
		
		loop:
		while ( true ) {
			boolean makeNextTry = false;
			
			for (Object object : varList.getChildren()) {
				
				AltairTemplateNode node = (AltairTemplateNode)object;
				VariableModel deployable = (VariableModel)node;
				TemplateVariable style = (TemplateVariable)deployable.getTemplateObject();
				
				if ( style.getName().equals(curName) ) {
					
					makeNextTry = true;
					break;
				}
			}
			
			if ( makeNextTry == true ) {
				
				curName = originalName + " " + Integer.toString(i++);
			}
			else {
				
				// The labelled break leaves the outer while; a plain break here would only end the
				// if-else.
				break loop;
			}
		}
		
		TemplateElementClone templateElementClone = new TemplateElementClone();
		// The feature is cast to Feature before cloning, and the unique name is set after
		// construction.
		TemplateVariable clone = new TemplateVariable(templateElementClone.getClonedInstance((Feature)variable.getFeature()));
		clone.setName(curName);
		
		// The new node is returned detached; adding it to the list is left to the caller.
		VariableModel cloneNode = new VariableModel();
		cloneNode.setTemplateObject(clone);

		return cloneNode;

	}

	public Object getAdapter(Class key) {
		if (key == IPropertySource.class) {
			return new VariableSourceDescriptor(this);
		}
		return super.getAdapter(key);
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return null;
	}
	
}
