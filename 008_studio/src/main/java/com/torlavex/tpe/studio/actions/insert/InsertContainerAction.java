/*
 * Offers a container model for insertion under the selected element, following the same pattern as
 * the other insert actions. Enablement comes from the two ActionUtils checks, and execution goes
 * through ActionUtils.makeCommandFromSelection.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairContainerModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertContainerAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertContainerAction";
	
	/**
	 * Only consulted by checkHostAcceptsChild; it is created once per action and never modified
	 * here.
	 */
	private AltairContainerModel model = new AltairContainerModel();
	
	public InsertContainerAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Called from the GEF base constructor, before the model field is assigned, so it must not
	 * read that field.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.container.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_container.gif")));
	}

	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		AltairContainerModel model = new AltairContainerModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
