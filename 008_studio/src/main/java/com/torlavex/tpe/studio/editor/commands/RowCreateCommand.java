/*
 * Creates a table row model with a number of cell models and inserts it into a table. The cell
 * count copies the child count of the parent's last existing child, and the user is asked through
 * a dialog only when the parent is empty. The row is inserted only when a count of zero or more
 * was obtained. nrOfCells stays -1 after a cancelled dialog, and that also makes undo and redo do
 * nothing.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.dialogs.RowDataCollectorDialog;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

public class RowCreateCommand extends Command {
	private AltairTemplateNode parent = null;
	private AltairTemplateNode model = null;
	private int index = 0;
	/**
	 * -1 marks that no cell count has been settled.
	 */
	private int nrOfCells = -1;
	
	public RowCreateCommand(AltairTemplateNode parent, AltairTemplateNode model, int index) {
		this.parent = parent;
		this.model = model;
		this.index = index;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model", new String[] { model.getLabel() }));
	}

	@Override
	public boolean canExecute() {
		// Rows are allowed directly under a table model, or under a container model whose parent
		// is a table, and a container with no parent or a non-table parent is refused.
		if( parent != null
				&& parent.isContainer() 
				&& (parent instanceof AltairTableModel
						|| parent instanceof AltairContainerModel )
				) {
			if( parent instanceof AltairContainerModel ) {
				if( parent.getParent() != null ) {
					if( parent.getParent() instanceof AltairTableModel ) {
						return true;
					} 
					return false;
				} 
				return false;
			}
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
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		try {
			Element element = builder.makeElement(model.getTag());
			model.setTemplateObject(element);
			
			// For example, if the parent's last child has 4 children, the new row gets 4 cells to
			// match it and no dialog appears.
			if( parent.getChildren().size() > 0 ) {
				nrOfCells = ((AltairTemplateNode) parent.getChildren().get(parent.getChildren().size() - 1)).getChildren().size();
			} else {
				RowDataCollectorDialog dialog = new RowDataCollectorDialog(Activator.getDisplay().getActiveShell());
				if( dialog.open() == 0 ) {
					nrOfCells = dialog.getNrOfItems();
				}
			}

			// With nrOfCells at -1 the loop does not run and the row is not attached.
			for( int j = 0; j < nrOfCells; j++ ) {
				AltairCellModel cell = new AltairCellModel();
				Element cellElement = builder.makeElement(cell.getTag());
				cell.setTemplateObject(cellElement);
				
				model.addChild(cell, true, -1);
			}
			
			// The cells are added before the row goes into the parent, so the row arrives already
			// filled.
			if( nrOfCells >= 0 ) {
				parent.addChild(model, true, index);
				LayoutUtils.updateLayoutFromTop(model);
			}
		} catch (DefaultElementNotFoundException e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
					e);
		}
	
	}

	@Override
	public void undo() {
		if( model != null && parent != null
				&& nrOfCells >= 0 ) {
			// Saves the position removeChild reports so that redo can reinsert the row there.
			index = parent.removeChild(model);
			LayoutUtils.updateLayoutFromTop(model);
		}
	}

	@Override
	public void redo() {
		if( model != null && parent != null
				&& nrOfCells >= 0 ) {
			parent.addChild(model, true, index);
			LayoutUtils.updateLayoutFromTop(model);
		}
	}
}
