/*
 * Swaps an existing schema for one loaded from a path, keeping the same schema id. execute first
 * asks the template's loader whether the new source is compatible, then lets the
 * TemplateDocumentBuilder build the replacement. It then points the repository's SchemaModel at
 * the new schema, refreshes the template's data through the loader and updates the schema view.
 * The command cannot be undone.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.SchemaModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

public class ReplaceSchemaCommand extends Command {

	private ModelSchema schema = null;
	private String path = null;
	
	public ReplaceSchemaCommand(ModelSchema schema,String path) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.replace_schema")); //$NON-NLS-1$
		this.schema = schema;
		this.path = path;
	}

	public boolean canExecute(){
		return true;
	}
	
	/**
	 * Returning false makes a GEF command stack report that it cannot undo this command, since no
	 * previous schema is kept.
	 */
	public boolean canUndo(){
		return false;
	}
	
	public void execute() {
		try {
			ModelSchema newschema = null;
			Template template = StudioRepository.getInstance().getTemplate();
			// Passed to the compatibility check; when that check fails, each string in the list is
			// logged at info level.
			List<String> problemLst = new ArrayList<String>();
			boolean compatible = template.getLoader().checkSchemaCompatibility(template, schema.getId(), path, problemLst);
			if (!compatible){
				Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("commands.replace_schema.messages.uncompatible_schema")); //$NON-NLS-1$
				for(String problem : problemLst){
					Logger.getLogger(getClass()).info(problem);
				}
				// An incompatible schema leaves the template and models untouched, and the failure
				// shows only in the log.
				return;
			}
			TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
			newschema = builder.replaceSchema(template,schema.getId(),path);
			// The schema model is looked up by the id of the schema being replaced and is then
			// given the new schema object.
			SchemaModel model = StudioRepository.getInstance().getModel().getSchema(schema.getId());
			model.setTemplateObject(newschema);
			template.getLoader().updateData(template);

			StudioRepository.getInstance().updateSchemaView();
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("commands.replace_schema.messages.schema_replacement_complete")); //$NON-NLS-1$
			
		} catch (TemplateException e) {
			// A TemplateException from any step is logged here and not rethrown, so the steps
			// after the failing one do not run.
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			// The same message is logged again at debug level with the exception attached, so the
			// full stack trace is kept.
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e); //$NON-NLS-1$
		}
	}
	
}
