/*
 * Action for adding a cell model beneath the selected element. calculateEnabled runs the two
 * ActionUtils checks in order and stops at the first failure, and run passes a new cell with the
 * selection to ActionUtils.makeCommandFromSelection.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairCellModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertCellAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertCellAction";
	
	private AltairCellModel model = new AltairCellModel();
	
	public InsertCellAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.cell.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_cell.gif")));
	}
	
	protected boolean calculateEnabled() {
		// The container check comes first, so the host check is only made for a selection that it
		// accepts.
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// A new cell per call keeps repeated runs from sharing one object.
		AltairCellModel model = new AltairCellModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
