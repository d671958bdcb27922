/*
 * Inserts a table into the selected container of the template editor. The action is enabled only
 * when the selection passes the container check and its host accepts a table. Running it builds
 * the insertion from the selection with a new table model.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTableModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertTableAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertTableAction";

	private AltairTableModel model = new AltairTableModel();

	public InsertTableAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Called by the superclass constructor; field initializers such as model have not run yet.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.table.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_table.gif")));
	}

	/**
	 * The probe table in the field is checked against the host only after the container test
	 * passes.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * Every run inserts its own new table object instead of the probe.
	 */
	public void run() {
		AltairTableModel model = new AltairTableModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
