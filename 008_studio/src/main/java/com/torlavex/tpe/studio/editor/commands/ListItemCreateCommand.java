/*
 * Adds one list item node to a list model as an undoable command. execute builds the item's
 * template element from its tag, inserts the item at the given index and refreshes the layout. It
 * marks the command undoable only once the insertion has succeeded. undo detaches the item and
 * remembers its position, which redo reuses.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

public class ListItemCreateCommand extends Command {
	private AltairTemplateNode parent = null;
	private AltairTemplateNode model = null;
	private int index = 0;
	/**
	 * True only after execute has inserted the item, and canUndo returns it, so a failed element
	 * build offers no undo.
	 */
	private boolean added = false;
	
	public ListItemCreateCommand(AltairTemplateNode parent, AltairTemplateNode model, int index) {
		this.parent = parent;
		this.model = model;
		this.index = index;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model", new String[] { model.getLabel() }));
	}

	@Override
	public boolean canExecute() {
		// Items are accepted only by a list model that also reports itself as a container.
		if( parent != null
				&& parent.isContainer() 
				&& parent instanceof AltairListModel
				) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canUndo() {
		return added;
	}
	
	@Override
	public void execute() {
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		try {
			Element element = builder.makeElement(model.getTag());
			model.setTemplateObject(element);
			
			parent.addChild(model, true, index);
			// Set only after addChild returns, so a DefaultElementNotFoundException thrown earlier
			// keeps undo unavailable.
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
		// The returned position replaces index, so redo restores the item to its original place.
		index = parent.removeChild(model);
		LayoutUtils.updateLayoutFromTop(model);
	}

	
	@Override
	public void redo() {
		parent.addChild(model, true, index);
		LayoutUtils.updateLayoutFromTop(model);
	}
}
