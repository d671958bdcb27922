/*
 * Deletes a schema model from the repository model tree, and is blocked while the template still
 * uses the schema. canExecute asks the TemplateDocumentBuilder through schemaUsed. execute removes
 * the model and keeps the int removeSchema returns, undo restores the same model with that int,
 * and redo, not overridden, runs execute again.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.SchemaModel;

import org.eclipse.gef.commands.Command;

public class DeleteSchemaCommand extends Command {

	private int index = 0;
	private SchemaModel model = null;
	
	public DeleteSchemaCommand(SchemaModel object) {
		super();
		this.model = object;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.delete_schema")); //$NON-NLS-1$
	}

	@Override
	public boolean canExecute() {
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		Template template = StudioRepository.getInstance().getTemplate();
		// The cast requires the model's template object to be a ModelSchema.
		return !builder.schemaUsed(template, (ModelSchema)model.getTemplateObject());
	}
	
	public void execute() {
		index = StudioRepository.getInstance().getModel().removeSchema(model);
	}

	public void undo() {
		StudioRepository.getInstance().getModel().addSchema(model,index);
	}
	
}
