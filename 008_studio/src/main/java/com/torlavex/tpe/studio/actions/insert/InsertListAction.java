/*
 * List insertion action that becomes available when ActionUtils accepts the selection as a
 * container and its host accepts a list. On run it passes a new list model with the selection to
 * ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairListModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertListAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertListAction";
	
	/**
	 * List model reused for every enablement test and not modified by this class.
	 */
	private AltairListModel model = new AltairListModel();
	
	public InsertListAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.list.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_list.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// Kept distinct from the field, so the field's instance is never handed to ActionUtils.
		AltairListModel model = new AltairListModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
