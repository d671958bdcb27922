/*
 * Renames a master page and carries the new id into the template properties named masterpage that
 * the document builder matches, as an undoable command. redo and undo mirror each other: they set
 * the id, rewrite the matched properties, refresh the page model, tell the active StudioEditor
 * about the name and relayout the main template content. The old id is read from the master page
 * on redo, so undo relies on a prior redo.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.studio.editor.editors.StudioEditor;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.PlatformUI;

public class MasterPageNameChangeCommand extends Command
{
    private AltairMasterPageModel model = null;

    private String              value = null;
    private String              oldValue = null;

    public MasterPageNameChangeCommand(AltairMasterPageModel model, String value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.set_masterpage_name"));

        this.model = model;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
        MasterPage masterpage = (MasterPage) this.model.getTemplateObject();
        // Captured before setId so it can be passed to the property lookup below and restored by
        // undo.
        this.oldValue = masterpage.getId();
        masterpage.setId(this.value);
        
        TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
        // redo passes the old id then the new one; undo passes the same two ids in swapped order.
        List<Property> properties = builder.getPropertiesByNameAndValue(
        		StudioRepository.getInstance().getTemplate(), "masterpage", this.oldValue, this.value);
        
        Iterator<Property> props = properties.iterator();
        while (props.hasNext()) {
        	Property p = props.next();
        	// Each matched property gets a new Value with a null first argument and the new id,
        	// replacing its old Value object.
        	p.setValue(new Value(null, this.value));
        }
        
        this.model.updateVisuals();
        
        // The cast expects the active editor of the active workbench page to be a StudioEditor
        // whenever this command runs.
        StudioEditor meditor = (StudioEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
        						getActivePage().getActiveEditor();
        meditor.updateMasterPageName(model);
        
        LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
    }

    public void undo()
    {
        MasterPage masterpage = (MasterPage) this.model.getTemplateObject();
        masterpage.setId(this.oldValue);

        TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
        List<Property> properties = builder.getPropertiesByNameAndValue(
        		StudioRepository.getInstance().getTemplate(), "masterpage", this.value, this.oldValue);
        
        Iterator<Property> props = properties.iterator();
        while (props.hasNext()) {
        	Property p = props.next();
        	p.setValue(new Value(null, this.oldValue));
        }
        
        this.model.updateVisuals();
        
        StudioEditor meditor = (StudioEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
        						getActivePage().getActiveEditor();
        meditor.updateMasterPageName(model);
        
        LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
    }

}
