/*
 * Inserts a table of contents into the selected container of the template editor. The action is
 * enabled only when the selection passes the container check and its host accepts one. Running it
 * hands a new model and the selection to ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTOCModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertTOCAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertTOCAction";

	private AltairTOCModel model = new AltairTOCModel();

	public InsertTOCAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Runs from the superclass constructor, ahead of the model field's initializer.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.table_of_contents.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_toc.gif")));
	}

	/**
	 * The host is asked about the probe model only once the selection is a container.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * Each run inserts a new table of contents rather than the probe instance.
	 */
	public void run() {
		AltairTOCModel model = new AltairTOCModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
