/*
 * Runs a batch of child delete commands and then refreshes the layout. It refreshes first from the
 * parent of each delete whose tree is rooted at a master page, then from the content of the
 * repository's current model. Undo mirrors this after the children are undone, and redo simply
 * runs execute again.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Deletes many elements at once and updates the layout once afterwards.
 */
public class DeleteManyCommand extends CompoundCommand
{

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.CompoundCommand#execute()
	 */
	@Override
	public void execute()
	{
		// CompoundCommand executes the children in the order they were added, and each
		// DeleteCommand records its index at this point.
		super.execute();
		List<Command> commands = getCommands();

		for (Command command : commands)
		{
			if (command instanceof DeleteCommand)
			{
				DeleteCommand deleteCommand = (DeleteCommand) command;

				if (deleteCommand.getMasterPageModel() != null)
				{
					LayoutUtils.updateLayoutFromTop(deleteCommand.getParentModel());
				}
			}
		}
		
		LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.CompoundCommand#undo()
	 */
	@Override
	public void undo()
	{
		// CompoundCommand undoes the children in reverse order, so the recorded indexes line up as
		// each node is reinserted.
		super.undo();
		List<Command> commands = getCommands();
		
		for(Command command : commands)
		{
			if(command instanceof DeleteCommand)
			{
				DeleteCommand deleteCommand = (DeleteCommand) command;
				
				if(deleteCommand.getMasterPageModel() != null)
				{
					LayoutUtils.updateLayoutFromTop(deleteCommand.getParentModel());
				}
			}
		}
		
		LayoutUtils.updateLayoutFromTop(StudioRepository.getInstance().getModel().getContent());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.CompoundCommand#redo()
	 */
	@Override
	public void redo()
	{
		execute();
	}
}
