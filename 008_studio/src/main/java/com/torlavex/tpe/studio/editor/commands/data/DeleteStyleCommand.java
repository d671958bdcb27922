/*
 * Deletes a style from the repository model once no property in the template names it. canExecute
 * looks up properties called "style name" whose value equals the style's id, and permits the
 * delete only when the list comes back empty. execute and undo remove and reinsert the same
 * StyleModel, carrying the int from removeStyle to addStyle, and redo uses GEF's default of
 * calling execute.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.StyleModel;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class DeleteStyleCommand extends Command {

	private int index = 0;
	private StyleModel model = null;
	
	public DeleteStyleCommand(AltairTemplateNode object) {
		super();
		// The node must be a StyleModel; any other AltairTemplateNode fails this cast with a
		// ClassCastException.
		this.model = (StyleModel)object;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.delete_style")); //$NON-NLS-1$
	}

	@Override
	public boolean canExecute() {
		Style style = (Style)model.getTemplateObject();
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		Template template = StudioRepository.getInstance().getTemplate();
		List<Property> props = builder.getPropertiesByNameAndValue(template, "style name", style.getId(), ""); //$NON-NLS-1$ //$NON-NLS-2$
		return props.isEmpty();
	}
	
	public void execute() {
		index = StudioRepository.getInstance().getModel().removeStyle(model);
	}

	public void undo() {
		StudioRepository.getInstance().getModel().addStyle(model,index);
	}
	
}
