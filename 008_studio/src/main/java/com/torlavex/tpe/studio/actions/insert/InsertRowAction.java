/*
 * Inserts a row into the selected container of the template editor. The action is enabled only
 * when the selection passes the container check and its host accepts a row. Running it builds the
 * insertion from the selection with a new row model.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairRowModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertRowAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertRowAction";

	private AltairRowModel model = new AltairRowModel();

	public InsertRowAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * GEF calls this from the superclass constructor, so the model field is not yet set here.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.row.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_row.gif")));
	}

	/**
	 * The probe row in the field is handed to the host check; a failed container check returns
	 * false first.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * A fresh row per run keeps each inserted row a separate object.
	 */
	public void run() {
		AltairRowModel model = new AltairRowModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
