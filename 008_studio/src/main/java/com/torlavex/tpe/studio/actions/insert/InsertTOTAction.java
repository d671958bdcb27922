/*
 * Inserts a table of tables into the selected container of the template editor. The action is
 * enabled only when the selection passes the container check and its host accepts one. Running it
 * hands a new model and the selection to ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTOTModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertTOTAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertTOTAction";

	private AltairTOTModel model = new AltairTOTModel();

	public InsertTOTAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Executed from the superclass constructor, so the model field is still unset here.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.table_of_tables.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_tot.gif")));
	}

	/**
	 * The container check short-circuits; only a container selection reaches the host check.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * A new model per run keeps separate insertions independent of the probe.
	 */
	public void run() {
		AltairTOTModel model = new AltairTOTModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
