/*
 * Undoable editor command that inserts a new table model into a parent node, asking the user for
 * row and cell counts in a dialog when executed. Execute builds the table element, adds the table
 * at the given index, then creates that many row models, each filled with that many cell models.
 * Every model is backed by an element from the repository's document builder. Undo and redo detach
 * and reattach the same table object, so the dialog opens only on the first execute.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.dialogs.TableDataCollectorDialog;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.window.Window;

/**
 * A command to create new tables in the template
 * 
 */
public class TableCreateCommand extends Command {

	private AltairTemplateNode parent = null;
	private AltairTableModel   model  = null;
	private int                index = 0;

	/**
	 * Both counts stay -1 until the dialog returns OK, and undo and redo do nothing while either
	 * is -1, so a cancelled dialog leaves the command with no effect.
	 */
	private int nrOfRows  = -1;
	private int nrOfCells = -1; 
		
	
	public TableCreateCommand(AltairTemplateNode parent, AltairTemplateNode newPartModel, int index) {
		this.parent = parent;
		this.model = (AltairTableModel)newPartModel;
		this.index = index;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model",new String[] {newPartModel.getLabel()}));
	}

	/**
	 * Checks if the selected part can be added to the model.
	 * 
	 * @return True if part can be added
	 */
	public boolean canExecute() {
		// A table may go only under a container that is not a row, table, list or master page. It
		// is also refused under a container model whose own parent is a table.
		if(parent != null && parent.isContainer() && 
		   !(parent instanceof AltairRowModel) && !(parent instanceof AltairTableModel) && 
		   !(parent instanceof AltairListModel) && !(parent instanceof AltairMasterPageModel)) {
			if(parent instanceof AltairContainerModel && 
			   parent.getParent() instanceof AltairTableModel) {
				return false;
			} else {			
				return true;
			}
		}
		return false;
	}

    public boolean canUndo() {
	    return true;
	}

    /**
     * This method will create a new table, based upon the number of rows and cells input by the user
     */
    public void execute() {
        TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
        TableDataCollectorDialog dialog = new TableDataCollectorDialog(Activator.getDisplay().getActiveShell());
        if(dialog.open() == Window.OK) {
            nrOfRows = dialog.getNrOfRows();
            nrOfCells = dialog.getNrOfCells();
            // Zero is accepted: 0 rows gives a table with no rows, and 2 rows with 0 cells gives
            // two empty rows. With 2 rows and 3 cells the loops make 2 row models and 6 cell
            // models, so makeElement runs 9 times including the table.
            if(nrOfRows >=0 && nrOfCells >=0) {
                try {
                    Element element = builder.makeElement(model.getTag());
                    model.setTemplateObject(element);
                    // The table is attached to its parent before any rows are built, so rows and
                    // cells are added to a model already in the tree.
                    parent.addChild(model,true,index);
                    for (int i = 0; i < nrOfRows; i++) {
                        AltairRowModel row = new AltairRowModel();
                        Element rowElement = builder.makeElement(row.getTag());
                        row.setTemplateObject(rowElement);
                        model.addChild(row,true, -1);
                        for (int j = 0; j < nrOfCells; j++) {
                            AltairCellModel cell = new AltairCellModel();
                            Element cellElement = builder.makeElement(cell.getTag());
                            cell.setTemplateObject(cellElement);
                            row.addChild(cell,true, -1);
                        }
                    }
                    LayoutUtils.updateLayoutFromTop(model);
                } catch (DefaultElementNotFoundException e) {
                    // A missing default element stops construction part way through, and the
                    // failure is only logged.
                    Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
                    Logger.getLogger(this.getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
                }
            }
        }
    }

	public void undo() {
	    if (model != null && parent != null && nrOfRows > -1 && nrOfCells > -1) {
	        // The int returned by removeChild is kept in index, and redo passes it back to
	        // addChild.
	        index = parent.removeChild(model);
	        LayoutUtils.updateLayoutFromTop(parent);
		}
	}

	/**
	 * Reattaches the existing table with its rows and cells instead of calling execute, which
	 * would open the dialog again and build a new table.
	 */
	public void redo() {
	    if (model != null && parent != null && nrOfRows > -1 && nrOfCells > -1) {
	        //Add the old saved model to the parent again
	        parent.addChild(model,true,index);
	        //Update the layout
	        LayoutUtils.updateLayoutFromTop(parent);
	    }
	}

}
