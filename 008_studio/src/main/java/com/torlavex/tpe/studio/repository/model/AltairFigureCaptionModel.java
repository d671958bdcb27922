package com.torlavex.tpe.studio.repository.model;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

/**
 * <code>AltairFigureCaptionModel</code>
 * 
 * Model representing a figure caption element in a template document.
 * Inherits from AltairElementModel and implements methods for getting/initializing 
 * model properties. Complements icon set, messageBundle, default horizontal
 * layout
 * etc.
 */
public class AltairFigureCaptionModel extends AltairElementModel{
	/**
	 * Creates the AltairFigureCaptionModel. Set default horizontal layout
	 * and messages. Does not display label. 
	 */
	public AltairFigureCaptionModel(){
		super();
		// Figure captions may sit side by side with siblings.
		layout.setHorizontalAllowed(true);
		
		getFigureProperties().setName(StudioMessageBundle.getInstance().getMessage("model.figure_caption.name"));
		getFigureProperties().setIcon("/icons/pal/tool_figurecaption.gif");
		// The label is hidden, so the caption is drawn without its name.
		getLayout().setShowLabel(false);
	}
	
	/**
	 * Overrides <code>AltairTemplateNode.isContainer()</code>.
	 * Method that indicates if model represents container.
	 * @return false.
	 */
	public boolean isContainer(){
		// Captions are leaves, overriding the container default of AltairElementModel.
		return false;
	}
	/**
	 * Overrides <code>AltairElementModel.getTag()</code>. 
	 * @return "figure caption".
	 * 			
	 */
	public String getTag(){
		// The tag contains a space; code matching tags must use this exact string.
		return "figure caption";
	}
	/**
	 * Overrides <code>AltairElementModel.clone()</code>.
	 * Clones the CONTENT of the element, not its elements.
	 * 
	 * @return Cloned Model.
	 * 			
	 */
	public Object clone() throws CloneNotSupportedException {
		// No extra content handling beyond the inherited clone.
		return super.clone();
	}
}
