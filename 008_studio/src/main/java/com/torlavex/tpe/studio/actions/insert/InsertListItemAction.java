/*
 * Inserts a list item model under the selected element. Enablement follows the two ActionUtils
 * checks, container first and host acceptance second, and run passes a new list item with the
 * selection to ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairListItemModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertListItemAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertListItemAction";
	
	/**
	 * Kept only so calculateEnabled has a list item to test the host against.
	 */
	private AltairListItemModel model = new AltairListItemModel();
	
	public InsertListItemAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.list_detail.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_listitem.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// Each run builds a new list item and leaves the field untouched.
		AltairListItemModel model = new AltairListItemModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
