/*
 * Inserts a page number element into the selected container of the template editor. The action is
 * enabled only when the selection passes the container check and its host accepts the element.
 * Running it hands a new page number model to ActionUtils, together with the current selection.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairPageNumberModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertPageNumberAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertPageNumberAction";

	private AltairPageNumberModel model = new AltairPageNumberModel();

	public InsertPageNumberAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * This runs from the superclass constructor, before the model field is initialised, so only
	 * id, label and icon are set here.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.page_number.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_pagenumber.gif")));
	}

	/**
	 * Re-evaluated by GEF on each selection change; the second check runs only if the first
	 * passes.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * A new model is made for every run, so repeated insertions never share one object.
	 */
	public void run() {
		AltairPageNumberModel model = new AltairPageNumberModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
