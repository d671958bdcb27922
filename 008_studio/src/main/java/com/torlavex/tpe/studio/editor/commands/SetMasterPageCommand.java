/*
 * Undoable editor command that switches an element's master page by rewriting the "masterpage"
 * property inside the element's "common" format feature. The target id is read from the chosen
 * master page model when the command is built. Execute swaps that id in and remembers the old
 * value. Undo puts the old value back and records what it replaced, and redo simply runs execute
 * again. Each change ends with a top-down layout refresh from the element's model.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;

import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * A command to set the current master page
 * 
 */
public class SetMasterPageCommand extends Command {

	AltairElementModel model        = null;
	Element            templateElement = null;
	/**
	 * Set from the master page model in the constructor; undo overwrites it with whatever value it
	 * replaces, so a later redo reapplies that value.
	 */
	String             masterPageId = null;
	/**
	 * Stays null until execute finds a masterpage property, and keeps its earlier value on a run
	 * that finds none.
	 */
	String             previousMasterPageId = null;

	/**
	 * Constructor
	 * @param model	- the AltairElementModel
	 * @param masterPage	-	a master page model
	 */
	public SetMasterPageCommand(AltairElementModel model, AltairMasterPageModel masterPage) {
		this.model = model;
		// The given model must wrap a MasterPage, otherwise this cast throws.
		this.masterPageId = ((MasterPage)masterPage.getTemplateObject()).getId();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_masterpage"));		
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
                    // No loop stops early, so every matching property in every common feature is
                    // overwritten, and with duplicates previousMasterPageId holds the last one
                    // seen.
                    if(property.getName().equals("masterpage"))  {
                        previousMasterPageId = (String) property.getValue().getContent();
                        property.setValue(new Value(null,masterPageId));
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
                    if(property.getName().equals("masterpage"))  {
                        masterPageId = (String) property.getValue().getContent();
                        property.setValue(new Value(null,previousMasterPageId));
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
