/*
 * Wraps adding a ModelSchema to the repository in an undoable command. execute goes through
 * StudioRepository.addNewSchema. undo and redo act directly on the repository's model tree with
 * removeSchema and addSchema, reusing the same SchemaModel and the int returned by removal.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.SchemaModel;

import org.eclipse.gef.commands.Command;

public class CreateSchemaCommand extends Command {

	private int index = -1;
	private SchemaModel model = null;
	private ModelSchema schema = null;
	
	public CreateSchemaCommand(ModelSchema schema) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_schema")); //$NON-NLS-1$
		this.schema = schema;
	}

	/**
	 * Runs once per command, because redo is overridden to reinsert the kept model instead of
	 * building a new one.
	 */
	public void execute() {
		model = StudioRepository.getInstance().addNewSchema(schema);
	}

	public void undo() {
		index = StudioRepository.getInstance().getModel().removeSchema(model);
	}

	public void redo() {
		StudioRepository.getInstance().getModel().addSchema(model,index);
	}
	
}
