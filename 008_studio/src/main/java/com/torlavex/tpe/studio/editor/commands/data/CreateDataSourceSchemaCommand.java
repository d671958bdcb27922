/*
 * Creates a data source together with its schema as one undoable step. execute registers the
 * schema and then the data source with the shared StudioRepository, and keeps the data source
 * model that is returned. undo and redo work only on that model, passing the int from
 * removeDatasource back into addDatasource.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;

import org.eclipse.gef.commands.Command;

public class CreateDataSourceSchemaCommand extends Command {

	/**
	 * Stays -1 until undo sets it from removeDatasource; redo reads it back.
	 */
	private int index = -1;
	private DataSource data = null;
	private DataSourceModel model = null;
	private ModelSchema schema = null;
	
	public CreateDataSourceSchemaCommand(DataSource data,ModelSchema schema) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_datasource")); //$NON-NLS-1$
		this.schema = schema;
		this.data = data;
	}

	public void execute() {
		StudioRepository.getInstance().addNewSchema(schema);
		model = StudioRepository.getInstance().addNewDatasource(data);
	}

	public void undo() {
		index = StudioRepository.getInstance().removeDatasource(model);
	}

	public void redo() {
		StudioRepository.getInstance().addDatasource(model, index);
	}
	
}
