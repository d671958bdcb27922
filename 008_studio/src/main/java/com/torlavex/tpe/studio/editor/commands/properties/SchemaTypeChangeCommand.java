/*
 * Changes the type string of a dataset model schema as an undoable command; redo saves the current
 * type and sets the new one, and undo writes the saved type back.
 */
package com.torlavex.tpe.studio.editor.commands.properties;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.SchemaModel;

import org.eclipse.gef.commands.Command;

public class SchemaTypeChangeCommand extends Command
{
    private SchemaModel model = null;
    private String              value = null;
    private String              oldValue = null;

    public SchemaTypeChangeCommand(SchemaModel model, String value)
    {
        this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.schema_type_change"));

        this.model = model;
        this.value = value;
    }

    public void execute()
    {
        this.redo();
    }

    public void redo()
    {
        ModelSchema schema = (ModelSchema) this.model.getTemplateObject();
        this.oldValue = schema.getType();
        // Unlike the element commands, no visuals or layout are refreshed here; only the schema
        // object changes.
        schema.setType(this.value);
    }

    public void undo()
    {
        ModelSchema schema = (ModelSchema) this.model.getTemplateObject();
        schema.setType(this.oldValue);
    }

}
