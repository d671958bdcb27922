/*
 * Adds a new image model under the selected element without asking for a file. Enablement comes
 * from the ActionUtils container and host-acceptance checks, and run hands a new image model to
 * ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertImageAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertImageAction";
	
	/**
	 * Candidate child for checkHostAcceptsChild only; run builds its own.
	 */
	private AltairImageModel model = new AltairImageModel();
	
	public InsertImageAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.image.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_image.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// A fresh image per run, so inserted elements never share the object held in the field.
		AltairImageModel model = new AltairImageModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
