/*
 * Inserts a table of figures into the selected container of the template editor. The action is
 * enabled only when the selection passes the container check and its host accepts one. Running it
 * hands a new model and the selection to ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTOFModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertTOFAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertTOFAction";

	private AltairTOFModel model = new AltairTOFModel();

	public InsertTOFAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * GEF calls this during construction, before the model field exists as an object.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.table_of_figures.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_tof.gif")));
	}

	/**
	 * Enabled only if the container check passes and then the host accepts the probe model.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * The inserted table of figures is new on every run, apart from the probe in the field.
	 */
	public void run() {
		AltairTOFModel model = new AltairTOFModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
