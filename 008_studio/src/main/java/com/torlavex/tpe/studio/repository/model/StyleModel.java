/*
 * A leaf node that wraps one Style and labels itself "Style: " plus the style's id. Copying is
 * allowed. clone builds a new Style from this one and wraps it in a fresh StyleModel. The visit
 * override and the child link hooks are empty, and property views receive a StyleSourceDescriptor.
 */
package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.views.properties.sourceDescriptors.StyleSourceDescriptor;

import org.eclipse.ui.views.properties.IPropertySource;

public class StyleModel extends AltairTemplateNode {

	/**
	 * Set only through setTemplateObject; while it is null, getLabel uses the base label.
	 */
	private Style style = null;
	
	public StyleModel() {
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.style.name"));
		getFigureProperties().setIcon("/icons/view16/outline_styles.gif");
	}

	@Override
	public String getTag() {
		return "style";
	}

	@Override
	public String getLabel() {
		if (style != null)
			return "Style: "+style.getId();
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
		return this.style;
	}
	
	@Override
	public String getText() {
		return null;
	}
	
	@Override
	public boolean isContainer() {
		return false;
	}

	public void setTemplateObject(Object object) {
		this.style = (Style)object;
	}
	
	@Override
	public void visit(Visitable v, Visitor visitor) {		
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		Style clone = new Style();
		TemplateElementClone templateElementClone = new TemplateElementClone();
		// The format info goes through TemplateElementClone, but the id is copied unchanged, so a
		// style with id "header" yields a copy also labelled "Style: header".
		clone.setFormatInfo(templateElementClone.getClonedInstance(style.getFormatInfo()));
		clone.setId(style.getId());
		
		StyleModel cloneNode = new StyleModel();
		cloneNode.setTemplateObject(clone);

		return cloneNode;
	}

	public Object getAdapter(Class key) {
		if (key == IPropertySource.class) {
			return new StyleSourceDescriptor(this);
		}
		return super.getAdapter(key);
	}

	@Override
	public boolean canCopy() {
		return true;
	}

	public String getDescription() {
		return null;
	}

	public String getName() {
		return null;
	}

}
