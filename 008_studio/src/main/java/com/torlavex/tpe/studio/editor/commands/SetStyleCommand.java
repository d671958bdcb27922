/*
 * Undoable editor command that assigns a style to an element by rewriting the "style name"
 * property within the element's "common" format feature. The style id comes from the chosen style
 * model when the command is built. Execute stores the current value and writes the new one. Undo
 * writes the stored value back while saving what it replaced, so redo, which reruns execute,
 * reapplies it. The element's layout is refreshed from the top after each change.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;

import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * A command to set the current style
 * 
 */
public class SetStyleCommand extends Command {

	AltairElementModel model        = null;
	Element            templateElement = null;
	/**
	 * Taken from the style model in the constructor and overwritten by undo with the value that
	 * undo removes.
	 */
	String             styleId = null;
	/**
	 * Null until execute meets a "style name" property; a run that finds none leaves it unchanged.
	 */
	String             previousStyleId = null;

	/**
	 * Constructor
	 * @param model	- the AltairElementModel
	 * @param style	-	a style model
	 */
	public SetStyleCommand(AltairElementModel model, StyleModel style) {
		this.model = model;
		// The style model must wrap a Style object, or this cast throws.
		this.styleId = ((Style)style.getTemplateObject()).getId();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_style"));		
	}

	/**
	 * Method to execute the command.
	 */
	public void execute() {
	    List<Feature> features = ((Element)model.getTemplateObject()).getFormatInfo().getFeatures();
        List<Property> properties = null;
        for(Feature feature:features) {
            if(feature.getTag().equals("common")) {
                properties = feature.getProperties();
                for(Property property:properties) {
                    // The match is on the exact name "style name", including the space. Every
                    // match in every common feature is rewritten, so previousStyleId ends up as
                    // the last one found.
                    if(property.getName().equals("style name"))  {
                        previousStyleId = (String) property.getValue().getContent();
                        property.setValue(new Value(null,styleId));
                    }
                }
            }
        }
        //update the UI
        LayoutUtils.updateLayoutFromTop(model);
	}

	public boolean canUndo() {
		return true;
	}

	public void undo() {
	    List<Feature> features = ((Element)model.getTemplateObject()).getFormatInfo().getFeatures();
        List<Property> properties = null;
        for(Feature feature:features) {
            if(feature.getTag().equals("common")) {
                properties = feature.getProperties();
                for(Property property:properties) {
                    if(property.getName().equals("style name"))  {
                        styleId = (String) property.getValue().getContent();
                        property.setValue(new Value(null,previousStyleId));
                    }
                }
            }
        }        
		//update the UI
		LayoutUtils.updateLayoutFromTop(model);
	}

	public void redo() {
		execute();
	}

	public boolean canExecute() {
		return true;
	}

}
