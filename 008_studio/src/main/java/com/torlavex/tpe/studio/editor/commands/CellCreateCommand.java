/*
 * Creates a new cell inside a row. execute builds a template element for the model's tag through
 * the repository's document builder, attaches it to the model, inserts the model into the parent
 * at the given index and refreshes the layout. The added flag records success and controls whether
 * undo is offered. Undo and redo move the same model object out of and back into the parent, and
 * the index field carries its position between them.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

public class CellCreateCommand extends Command
{
	private AltairTemplateNode parent = null;
	private AltairTemplateNode model = null;
	private int index = 0;
	private boolean added = false;

	public CellCreateCommand(AltairTemplateNode parent, AltairTemplateNode model, int index)
	{
		super();

		this.parent = parent;
		this.model = model;
		this.index = index;

		// The undo label comes from the create_model message, with the model's label as its single
		// argument.
		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model", new String[] {model.getLabel()}));
	}

	public boolean canExecute()
	{
		if (parent == null)
			return false;

		if (!parent.isContainer())
			return false;

		// Only row models may receive cells; a container of any other kind makes the command
		// unavailable.
		if (!(parent instanceof AltairRowModel))
			return false;

		return true;
	}

	public boolean canUndo()
	{
		return added;
	}

	public void execute()
	{
		// Instantiate a new element for the appropriate to attach to this
		// model.
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		// If makeElement throws, the model gets no template object and is not added; the failure
		// is only logged, and canUndo then answers false.
		try
		{
			Element e = builder.makeElement(model.getTag());
			model.setTemplateObject(e);
			this.parent.addChild(model, true, this.index);
			added = true;

			LayoutUtils.updateLayoutFromTop(model);
		}
		catch (final DefaultElementNotFoundException exception)
		{
			Logger.getLogger(getClass()).info((StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")) + exception.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), exception);
		}
	}

	public void undo()
	{
		// removeChild reports where the model sat, so a later redo puts it back at that same
		// position.
		this.index = parent.removeChild(model);

		LayoutUtils.updateLayoutFromTop(model);
	}

	public void redo()
	{
		this.parent.addChild(model, true, this.index);

		LayoutUtils.updateLayoutFromTop(model);
	}
}
