/*
 * Creates a list model under a parent node together with a number of empty list items chosen by
 * the user. execute first asks for the item count in a dialog. Only when the dialog is confirmed
 * and the count is zero or more does it build the list element, insert the list at the given index
 * and append that many item models, each with its own element. nrOfItems also records whether
 * execute went ahead: it stays -1 on a cancel, and undo and redo then do nothing. Undo and redo
 * detach and reattach only the list node, and its items stay attached to it.
 */
package com.torlavex.tpe.studio.editor.commands;

import com.torlavex.tpe.common.template.api.DefaultElementNotFoundException;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.dialogs.ListDataCollectorDialog;
import com.torlavex.tpe.studio.editor.layout.LayoutUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.repository.model.AltairListItemModel;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;

public class ListCreateCommand extends Command {
	private AltairTemplateNode parent = null;
	private AltairListModel model = null;
	private int index = 0;
	/**
	 * -1 means no count has been accepted yet, and execute overwrites it with the value from the
	 * dialog.
	 */
	private int nrOfItems = -1;
	
	public ListCreateCommand(AltairTemplateNode parent, AltairTemplateNode model, int index) {
		this.parent = parent;
		this.model = (AltairListModel) model;
		this.index = index;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.create_model", new String[] { model.getLabel() }));
	}



	@Override
	public boolean canExecute() {
		// Uses the same placement rule as image insertion: only container parents, excluding rows,
		// tables, lists, master pages and containers that sit directly in a table.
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
		return true;
	}

	
	@Override
	public void execute() {
		
		TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
		ListDataCollectorDialog dialog = new ListDataCollectorDialog(Activator.getDisplay().getActiveShell());
		// A return of 0 from open is taken as confirmation, and any other value leaves the command
		// without effect.
		if( dialog.open() == 0 ) {
			nrOfItems = dialog.getNrOfItems();
			if( nrOfItems >= 0 ) {
				try {
					Element element = builder.makeElement(model.getTag());
					model.setTemplateObject(element);

					parent.addChild(model, true, index);
					// For a count of 3 the loop runs for i = 0, 1 and 2 and adds three items in
					// creation order, each with index -1, and a count of 0 yields an empty list.
					for( int i = 0; i < nrOfItems; i++ ) {
						AltairListItemModel listItem = new AltairListItemModel();
						Element listItemElement = builder.makeElement(listItem.getTag());
						listItem.setTemplateObject(listItemElement);
						
						model.addChild(listItem, true, -1);
					}
					
					LayoutUtils.updateLayoutFromTop(model);
				} catch (DefaultElementNotFoundException e) {
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
					Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),
							e);
				}
			}
		}
	}

	
	@Override
	public void undo() {
		if( model != null && parent != null 
				&& nrOfItems > -1 ) {
			// Stores the position removeChild reports so that redo reinserts the list at the same
			// place.
			index = parent.removeChild(model);
			LayoutUtils.updateLayoutFromTop(parent);
		}
	}

	
	@Override
	public void redo() {
		if( model != null && parent != null 
				&& nrOfItems > -1 ) {
			parent.addChild(model, true, index);
			LayoutUtils.updateLayoutFromTop(model);
		}
	}
}
