/*
 * Removes a data source and its schema from the template, but only when the template does not use
 * the data source. canExecute asks the TemplateDocumentBuilder about usage. execute records the
 * schema, removes the data source model from the repository and the schema from the template's
 * schema list, and undo reverses both. redo is not overridden, so by GEF's Command default it runs
 * execute again.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;

import org.eclipse.gef.commands.Command;

public class DeleteDataSourceCommand extends Command {

	private int index = 0;
	private DataSourceModel model = null;
	private ModelSchema schema = null;
	
	public DeleteDataSourceCommand(DataSourceModel object) {
		super();
		this.model = object;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.delete_datasource")); //$NON-NLS-1$
	}

	@Override
	public boolean canExecute() {
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		Template template = StudioRepository.getInstance().getTemplate();
		return !builder.dataSourceUsed(template, (DataSource)model.getTemplateObject());
	}
	
	public void execute() {
		// The schema is read from the data source before removal so that undo can add the same
		// object back to the template.
		schema = ((DataSource)model.getTemplateObject()).getModelSchema();
		index = StudioRepository.getInstance().removeDatasource(model);
		StudioRepository.getInstance().getTemplate().getSchemas().remove(schema);
	}

	@Override
	public void undo() {
		StudioRepository.getInstance().getTemplate().addSchema(schema);
		// The schema goes back first, then the data source model at the int recorded by execute.
		StudioRepository.getInstance().addDatasource(model,index);
	}
	
}
