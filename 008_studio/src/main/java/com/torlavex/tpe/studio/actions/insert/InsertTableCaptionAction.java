/*
 * Inserts a table caption into the selected container of the template editor. The action is
 * enabled only when the selection passes the container check and its host accepts a caption.
 * Running it passes a new caption model and the selection to ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTableCaptionModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertTableCaptionAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertTableCaptionAction";

	private AltairTableCaptionModel model = new AltairTableCaptionModel();

	public InsertTableCaptionAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * This runs inside the superclass constructor, before the model field is assigned, so it only
	 * sets id, label and icon.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.table_caption.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_tablecaption.gif")));
	}

	/**
	 * A caption is offered only where the selected container's host accepts one; the container
	 * check comes first.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * Each run makes a new caption, so the probe in the field is never inserted.
	 */
	public void run() {
		AltairTableCaptionModel model = new AltairTableCaptionModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
