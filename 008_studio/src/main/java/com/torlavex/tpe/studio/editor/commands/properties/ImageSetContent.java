/*
 * Replaces the content expression of an image element as an undoable command. Both redo and undo
 * swap the element content, mark the image model as to be resized and as changed, refresh its
 * visuals and then call LayoutUtils.updateLayoutFromTop on the image model, so a content change
 * can alter the image's size and the layout around it.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;

import org.eclipse.gef.commands.Command;

public class ImageSetContent extends Command
{
    private AltairImageModel model = null;

    private IExpression      value = null;

    private IExpression      oldvalue = null;

    public ImageSetContent(AltairImageModel model, IExpression value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.image_set_content"));

        this.model = model;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
        Element element = (Element) this.model.getTemplateObject();
        this.oldvalue = element.getContent();
        element.setContent(this.value);

        if (this.value instanceof DataExpression)
        {
        }
        
        // The flags are set before updateVisuals and the layout pass, so both of those see the
        // image already marked for resizing and as changed.
        this.model.setToBeResized(true);
        this.model.setChanged(true);
        
        this.model.updateVisuals();
        
        LayoutUtils.updateLayoutFromTop(this.model);
    }

    public void undo()
    {
        Element element = (Element) this.model.getTemplateObject();
        element.setContent(this.oldvalue);
        
        this.model.setToBeResized(true);
        this.model.setChanged(true);
        
        this.model.updateVisuals();
        
        LayoutUtils.updateLayoutFromTop(this.model);
    }

}
