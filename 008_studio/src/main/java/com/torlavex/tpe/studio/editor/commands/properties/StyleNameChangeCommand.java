/*
 * Renames a template style and pushes the new name into the properties the document builder
 * matches under the name "style name", as an undoable command. redo and undo run the same sequence
 * in opposite directions: set the style id, replace each matched property's Value, refresh the
 * style model, then relayout the main template content and each master page model of the active
 * StudioEditor, so both the template body and the master pages are laid out again after the
 * rename.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.editor.editors.StudioEditor;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.PlatformUI;

public class StyleNameChangeCommand extends Command
{
    private StyleModel model = null;

    private String              value = null;
    private String              oldValue = null;

    public StyleNameChangeCommand(StyleModel model, String value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.style_name_change"));

        this.model = model;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
        Style style = (Style) this.model.getTemplateObject();
        // Read before setId so it can feed the property lookup and be restored on undo; undo
        // therefore relies on redo having run first.
        this.oldValue = style.getId();
        style.setId(this.value);

        TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
        // redo passes the old id then the new one; undo passes the same pair swapped.
        List<Property> properties = builder.getPropertiesByNameAndValue(
        		StudioRepository.getInstance().getTemplate(), "style name", this.oldValue, this.value);
        
        Iterator<Property> props = properties.iterator();
        while (props.hasNext()) {
        	Property p = props.next();
        	// A new Value with a null first argument and the new name replaces each matched
        	// property's Value.
        	p.setValue(new Value(null, this.value));
        }
        
        this.model.updateVisuals();
        
        LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
        
        // The cast expects the active editor of the active page to be a StudioEditor; its master
        // page models are then laid out one by one.
        StudioEditor meditor = (StudioEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
        						getActivePage().getActiveEditor();
        
        Iterator<AltairMasterPageModel> mpModels = meditor.getMasterPageModels().iterator();
        while (mpModels.hasNext()) {
        	AltairMasterPageModel mpModel = mpModels.next();
        	LayoutUtils.updateLayoutFromTop(mpModel);
        }
    }

    public void undo()
    {
        Style style = (Style) this.model.getTemplateObject();
        style.setId(this.oldValue);

        TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
        // Swapped order compared with redo: the name redo set comes first and the original name
        // second.
        List<Property> properties = builder.getPropertiesByNameAndValue(
        		StudioRepository.getInstance().getTemplate(), "style name", this.value, this.oldValue);
        
        Iterator<Property> props = properties.iterator();
        while (props.hasNext()) {
        	Property p = props.next();
        	p.setValue(new Value(null, this.oldValue));
        }
        
        this.model.updateVisuals();
        
        LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
        
        StudioEditor meditor = (StudioEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
        						getActivePage().getActiveEditor();
        
        Iterator<AltairMasterPageModel> mpModels = meditor.getMasterPageModels().iterator();
        while (mpModels.hasNext()) {
        	AltairMasterPageModel mpModel = mpModels.next();
        	LayoutUtils.updateLayoutFromTop(mpModel);
        }
    }

}
