/*
 * Adds a named master page to the repository as an undoable command. execute keeps the model
 * returned by addNewMasterPage. undo removes that model and stores the int it gets back, which
 * redo hands to addMasterPage so the same model object is reinserted rather than recreated.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;

import org.eclipse.gef.commands.Command;

public class CreateMasterpageCommand extends Command {

	private int index = -1;
	private String name = null;
	private AltairMasterPageModel model;

	public CreateMasterpageCommand(String name) {
		super();
		this.model = null;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_masterpage")); //$NON-NLS-1$
		this.name = name;
	}

	public void execute() {
		this.model = StudioRepository.getInstance().addNewMasterPage(name);
	}

	public void undo() {
		index = StudioRepository.getInstance().removeMasterPage(this.model);
	}

	public void redo() {
		StudioRepository.getInstance().addMasterPage(this.model, index);
	}
	
}
