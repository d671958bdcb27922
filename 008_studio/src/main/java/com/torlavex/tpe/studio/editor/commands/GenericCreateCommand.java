/*
 * Creates a general template node under a container parent. canExecute applies the placement
 * rules. execute builds an element for the model's tag with the repository's document builder,
 * attaches it, inserts the model at the given index and refreshes the layout. Undo and redo move
 * the same model out of and back into the parent. The added flag is set only after a successful
 * insert, and canUndo reports it.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairPageBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairSectionBreakModel;
import com.torlavex.tpe.studio.repository.model.AltairTOCModel;
import com.torlavex.tpe.studio.repository.model.AltairTOFModel;
import com.torlavex.tpe.studio.repository.model.AltairTOTModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

public class GenericCreateCommand extends Command
{
	private AltairTemplateNode parent = null;
	private AltairTemplateNode model = null;
	private int index = 0;
	private boolean added = false;

	public GenericCreateCommand(AltairTemplateNode parent, AltairTemplateNode model, int index)
	{
		super();

		this.parent = parent;
		this.model = model;
		this.index = index;

		this.setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model", new String[] {model.getLabel()}));
	}
	
	@Override
	public boolean canExecute()
	{
		if (parent == null)
			return false;

		if (!parent.isContainer())
			return false;

		// Rows, lists and master pages are refused as direct parents here.
		if (parent instanceof AltairRowModel || parent instanceof AltairListModel || parent instanceof AltairMasterPageModel)
			return false;

		// Walks up to the root of the parent's tree; for example, a container inside a table on a
		// master page resolves to that master page.
		AltairTemplateNode top = this.parent;
		while(top.getParent() != null)
		{
			top = top.getParent();
		}
		
		// Seven model kinds (TOC, TOT, TOF, comment, page break, section break and footnote) are
		// refused anywhere in a tree rooted at a master page, however deep the parent sits.
		if(top instanceof AltairMasterPageModel && (model instanceof AltairTOCModel ||
														model instanceof AltairTOTModel ||
														model instanceof AltairTOFModel ||
														model instanceof AltairCommentModel ||
														model instanceof AltairPageBreakModel ||
														model instanceof AltairSectionBreakModel ||
														model instanceof AltairFootnoteModel))
		{
			return false;
		}
		
		// A table accepts only container models directly, so any non-container model dropped on a
		// table is refused.
		if (parent instanceof AltairTableModel)
		{
			if(model instanceof AltairContainerModel)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		// One level down, a container whose parent is a table accepts only rows, which gives the
		// nesting table, then container, then row.
		if(parent instanceof AltairContainerModel && parent.getParent() instanceof AltairTableModel)
		{
			if(model instanceof AltairRowModel)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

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
		try
		{
			Element e = builder.makeElement(model.getTag());
			model.setTemplateObject(e);
			this.parent.addChild(model, true, this.index);
			// added is set only after addChild returns, so a failing makeElement leaves canUndo
			// answering false.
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
		// The index that removeChild returns replaces the original one, so redo reinserts at the
		// position the model actually had.
		this.index = parent.removeChild(model);

		LayoutUtils.updateLayoutFromTop(model);
	}

	public void redo()
	{
		this.parent.addChild(model, true, this.index);

		LayoutUtils.updateLayoutFromTop(model);
	}
}
