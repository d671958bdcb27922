/*
 * Adds a Style to the repository as an undoable command. execute creates the StyleModel through
 * StudioRepository.addNewStyle. undo removes that model from the repository model and records the
 * int removeStyle returns, and redo puts the same model back with addStyle using that int.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.StyleModel;

import org.eclipse.gef.commands.Command;

public class CreateStyleCommand extends Command {

	/**
	 * Set by undo; the command stack calls redo only after undo, so redo reads the stored value.
	 */
	private int index = -1;
	private StyleModel model = null;
	private Style style = null;
	
	public CreateStyleCommand(Style style) {
		super();
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_style")); //$NON-NLS-1$
		this.style = style;
	}

	public void execute() {
		model = StudioRepository.getInstance().addNewStyle(style);
	}

	public void undo() {
		index = StudioRepository.getInstance().getModel().removeStyle(model);
	}

	public void redo() {
		StudioRepository.getInstance().getModel().addStyle(model,index);
	}
	
}
