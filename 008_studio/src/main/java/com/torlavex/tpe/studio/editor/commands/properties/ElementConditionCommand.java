/*
 * Sets or clears the condition expression of a template element, undoably; redo swaps the given
 * expression in after saving the current one, and undo writes the saved one back, refreshing the
 * model each time.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import org.eclipse.gef.commands.Command;

public class ElementConditionCommand extends Command
{
    private AltairElementModel model = null;

    private IExpression        value = null;
    private IExpression        oldvalue = null;

    public ElementConditionCommand(AltairElementModel model, IExpression value)
    {
        // A null expression means the condition is being removed, so the label shown for undo and
        // redo reads as a clear rather than a set, and redo then stores null as the condition.
        if (value != null)
        	this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.element_condition.set_condition"));
        else
        	this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.element_condition.clear_condition"));
        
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
        this.oldvalue = element.getCondition();
        element.setCondition(this.value);
        this.model.updateVisuals();
    }

    public void undo()
    {
        Element element = (Element) this.model.getTemplateObject();
        element.setCondition(this.oldvalue);
        this.model.updateVisuals();
    }

}
