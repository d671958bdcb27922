/*
 * Inserts a region into the selected container of the template editor. The action is enabled only
 * when the selection passes the container check and its host accepts a region. Running it passes a
 * new region model and the selection to ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairRegionModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertRegionAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertRegionAction";

	private AltairRegionModel model = new AltairRegionModel();

	public InsertRegionAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Runs inside the superclass constructor, before field initializers, so it must stay free of
	 * the model field.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.region.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_region.gif")));
	}

	/**
	 * Both checks must hold: a container selection first, then a host that accepts a region.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * The inserted region is a new object on each run, not the probe kept in the field.
	 */
	public void run() {
		AltairRegionModel model = new AltairRegionModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
