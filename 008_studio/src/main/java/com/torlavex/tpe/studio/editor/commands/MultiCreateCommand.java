/*
 * Inserts a batch of existing nodes into one host node as a single undoable step, and execute
 * simply delegates to redo.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class MultiCreateCommand extends Command {
	private AltairTemplateNode host = null;
	private List<AltairTemplateNode> list = null;
	private int index = 0;

	public MultiCreateCommand(AltairTemplateNode host, List<AltairTemplateNode> list, int index) {
		this.host = host;
		this.list = list;
		this.index = index;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_multiple"));
	}
	
	@Override
	public boolean canExecute() {
		// Needs a container host and at least one node in the list.
		if( host != null
				&& host.isContainer() 
				&& !list.isEmpty() ) {
			return true;
		}

		return false;
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public void execute() {
		redo();
	}

	@Override
	public void undo() {
		// Each node is removed on its own, and no positions are recorded because redo works them
		// out again from index.
		for( AltairTemplateNode node : list ) {
			host.removeChild(node);
		}
		LayoutUtils.updateLayoutFromTop(host);
	}

	@Override
	public void redo() {
		// Nodes go in at consecutive positions, so with index 2 and three nodes they land at 2, 3
		// and 4 and keep their list order.
		int currentIndex = index;
		for( AltairTemplateNode node : list ) {
			host.addChild(node, true, currentIndex);
			currentIndex++;
		}
		LayoutUtils.updateLayoutFromTop(host);
	}
}
