/*
 * Changes the default value of a template variable as an undoable command, saving the raw text of
 * the current default on redo and writing it back on undo, with a model refresh after each.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import org.eclipse.gef.commands.Command;

public class VariableValueChangeCommand extends Command
{
    private VariableModel model = null;

    private String              value = null;
    private String              oldvalue = null;

    public VariableValueChangeCommand(VariableModel model, String value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.variable_value_change"));

        this.model = model;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
        TemplateVariable variable = (TemplateVariable) this.model.getTemplateObject();
        // The current default value object must be non-null here; only its raw form is kept, so
        // undo restores it through the String setter rather than reusing the original object.
        this.oldvalue = variable.getDefaultValue().getRawValue();

        variable.setDefaultValue(this.value);

        this.model.updateVisuals();
    }

    public void undo()
    {
        TemplateVariable variable = (TemplateVariable) this.model.getTemplateObject();
        variable.setDefaultValue(this.oldvalue);

        this.model.updateVisuals();
    }

}
