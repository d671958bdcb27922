/*
 * Removes one node from its parent and puts it back on undo at the index it held. The parent is
 * captured at construction, so the command must be built while the node is still attached.
 * getMasterPageModel climbs from that parent to the root and returns the root only when it is a
 * master page model.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.eclipse.gef.commands.Command;

public class DeleteCommand extends Command
{
	private int index = 0;

	private AltairTemplateNode parentModel = null;
	private AltairTemplateNode childModel = null;

	public DeleteCommand(AltairTemplateNode object)
	{
		this.childModel = object;
		this.parentModel = childModel.getParent();

		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.delete", new String[] {object.getLabel()}));
	}

	@Override
	public boolean canExecute()
	{
		return childModel.canDelete();
	}

	public void execute()
	{
		// The position is read before removal so that undo can reinsert the child in the same
		// slot.
		index = parentModel.getChildren().indexOf(childModel);
		parentModel.removeChild(childModel);
	}

	public void undo()
	{
		this.parentModel.addChild(childModel, true, this.index);
	}

	public AltairTemplateNode getMasterPageModel()
	{
		if(parentModel != null)
		{
			AltairTemplateNode localParent = this.parentModel;
			while(localParent.getParent() != null)
			{
				localParent = localParent.getParent();
			}
			if(localParent instanceof AltairMasterPageModel)
			{
				return localParent;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * @return Returns the parentModel.
	 */
	public AltairTemplateNode getParentModel()
	{
		return parentModel;
	}
}
