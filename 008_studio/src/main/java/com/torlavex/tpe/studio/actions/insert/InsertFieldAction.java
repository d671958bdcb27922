/*
 * Action that lets the user add a field model under the selected element. It stays disabled unless
 * the selection passes the ActionUtils container check and the host accepts a field.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairFieldModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertFieldAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertFieldAction";
	
	/**
	 * Instance kept only for the enablement query; it is never passed to makeCommandFromSelection.
	 */
	private AltairFieldModel model = new AltairFieldModel();
	
	public InsertFieldAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.field.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_field.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// Kept separate from the field so that the inserted object is new each time the action
		// runs.
		AltairFieldModel model = new AltairFieldModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
