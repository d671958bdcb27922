/*
 * Inserts an image model as a child of another template node as an undoable command. execute
 * builds a fresh template element from the model's tag, inserts the model at the requested index
 * and refreshes the layout; undo removes it and redo reinserts it. The added flag is set only
 * after a successful insertion and is what makes undo available, so a failed element build leaves
 * nothing to undo.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

public class InsertImageCommand extends Command {
	private AltairTemplateNode parent = null;
	private AltairImageModel model = null;
	private int index = 0;
	/**
	 * Becomes true only once execute has inserted the model, and canUndo reports it.
	 */
	private boolean added = false;

	public InsertImageCommand(AltairTemplateNode parent, AltairTemplateNode model, int index) {
		this.parent = parent;
		// Callers must pass an AltairImageModel, because any other node type fails this cast with
		// a ClassCastException.
		this.model = (AltairImageModel) model;
		this.index = index;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model", new String[] { model.getLabel() }));
	}

	@Override
	public void execute() {
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		try {
			Element element = builder.makeElement(model.getTag());
			model.setTemplateObject(element);
			
			parent.addChild(model, true, index);
			// Set after addChild, so an exception from makeElement leaves the command
			// non-undoable.
			added = true;
			LayoutUtils.updateLayoutFromTop(model);
		} catch (DefaultElementNotFoundException e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
					e);
		}
	}

	@Override
	public void undo() {
		// The value removeChild returns replaces index, so redo puts the image back at the
		// position undo took it from.
		index = parent.removeChild(model);
		LayoutUtils.updateLayoutFromTop(parent);
	}

	@Override
	public void redo() {
		parent.addChild(model, true, index);
		LayoutUtils.updateLayoutFromTop(model);
	}

	@Override
	public boolean canExecute() {
		// Images may go only into container nodes that are not rows, tables, lists or master
		// pages, and a container model whose own parent is a table is refused as well.
		if( parent != null
				&& parent.isContainer() 
				&& !(parent instanceof AltairRowModel)
				&& !(parent instanceof AltairTableModel)
				&& !(parent instanceof AltairListModel)
				&& !(parent instanceof AltairMasterPageModel)
				) {
			if( parent instanceof AltairContainerModel
					&& parent.getParent() instanceof AltairTableModel ) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean canUndo() {
		return added;
	}
}
