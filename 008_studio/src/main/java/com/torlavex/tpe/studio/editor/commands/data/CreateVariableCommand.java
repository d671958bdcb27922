/*
 * Adds a TemplateVariable as an undoable command. execute builds the VariableModel through
 * StudioRepository.addNewVariable and keeps it. undo and redo then remove and reinsert that one
 * model through the repository model, passing the int from removeVariable into addVariable so the
 * variable is not recreated.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import org.eclipse.gef.commands.Command;

public class CreateVariableCommand extends Command {

	private int index = -1;
	private TemplateVariable variable = null;
	private VariableModel model = null;
	
	public CreateVariableCommand(TemplateVariable variable) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_variable")); //$NON-NLS-1$
		this.variable = variable;
	}

	public void execute() {
		// The model kept here is the object that undo and redo act on.
		model  = StudioRepository.getInstance().addNewVariable(variable);
	}

	public void undo() {
		index = StudioRepository.getInstance().getModel().removeVariable(model);
	}

	public void redo() {
		StudioRepository.getInstance().getModel().addVariable(model,index);
	}
	
}
