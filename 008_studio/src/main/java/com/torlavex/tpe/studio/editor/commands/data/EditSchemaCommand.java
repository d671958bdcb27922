package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.SchemaModel;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

/**
 * Locates the file behind a schema and logs when it cannot be found or read. It changes no
 * template state, so undo and redo have nothing to reverse.
 */
public class EditSchemaCommand extends Command {

	private SchemaModel model = null;
	
	public EditSchemaCommand(SchemaModel model) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.edit_schema")); //$NON-NLS-1$
		this.model = model;
	}

	public void execute() {
		
		ModelSchema schema = (ModelSchema)model.getTemplateObject();
		
		try {
			// The schema URI is resolved into a file path through the template's loader.
			String schemapath = StudioRepository.getInstance().getTemplate().getLoader().getEntryPath(schema.getURI());
            if (FileUtils.fileExists(schemapath)){
	            File fileToOpen = new File(schemapath);
	            // Even when FileUtils reports the path exists, it is logged as unreadable if it is
	            // missing or is not a regular file.
	            if (!fileToOpen.exists() || !fileToOpen.isFile()) {
	    			Logger.getLogger(getClass()).error(
	    					StudioMessageBundle.getInstance().getMessage(
	    					"message.cannot_read_file", //$NON-NLS-1$
	    					new String[]{ schemapath })
	    					);
	            }
            }
            else {
    			Logger.getLogger(getClass()).error(StudioMessageBundle.getInstance().getMessage(
    					"commands.edit_schema.messages.cannot_find_file_for_schema ", //$NON-NLS-1$
    					new String[]{ schema.getId() }
                	));
            }
		}
		
		catch (TemplateException e) {
			// A failure to resolve the path is logged, with the message at info and the stack
			// trace at debug, and is not rethrown.
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e); //$NON-NLS-1$
		}
	}

	public void undo() {
		
	}

	public void redo() {
		
	}
	
}
