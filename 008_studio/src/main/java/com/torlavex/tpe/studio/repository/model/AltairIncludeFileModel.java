package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairIncludeFileModel</code>
 * 
 * Model representing an include element in a template document.
 * Inherits from AltairElementModel and implements methods for getting/initializing 
 * model properties. Complements icon set, messageBundle, etc.
 */
public class AltairIncludeFileModel extends AltairElementModel {

	/**
	 * Creates the AltairIncludeFileModel. sets default icon and messages.
	 */
	public AltairIncludeFileModel() {
		super();
		// Includes are kept off horizontal placement, unlike inline elements such as fields and
		// hyperlinks.
		layout.setHorizontalAllowed(false);
		
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.include_file.name"));
		getFigureProperties().setIcon("/icons/pal/tool_includefile.gif");
		getLayout().setShowLabel(true);
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>
	 * 
	 * @return false
	 */
	public boolean isContainer() {
		// Includes are leaves, overriding the container default of AltairElementModel.
		return false;
	}

	/**
	 * Overrides <code>AltairElementModel.getTag()</code>.
	 * 
	 * @return "include".
	 */
	public String getTag() {
		return "include";
	}	
	
	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 			
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone() gives the copy its own cloned element; only its content is adjusted below.
		AltairIncludeFileModel clonedModel = (AltairIncludeFileModel) super.clone();
		
		// Only constant content is cloned separately onto the copy; other content is left as
		// super.clone() produced it.
		if (((Element)element).getContent() instanceof ConstantExpression) {
			TemplateElementClone templateElementClone = new TemplateElementClone();
			IExpression clonedExpression = templateElementClone.getClonedInstance(((Element)element).getContent());
			Element cloneIncludeElement = (Element) clonedModel.getTemplateObject();
			cloneIncludeElement.setContent(clonedExpression);
		}
		return clonedModel;
	}
}
