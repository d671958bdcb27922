/*
 * Inserts a plain text element into the selected container of the template editor. The action is
 * enabled only when the selection passes the container check and its host accepts text. Running it
 * builds the insertion from the selection with a new text model.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTextModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertTextAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertTextAction";

	private AltairTextModel model = new AltairTextModel();

	public InsertTextAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * The superclass constructor calls this before the model field is initialised.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.text.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_text.gif")));
	}

	/**
	 * The host check uses the field's probe model and runs only for a container selection.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * A fresh text model per run, so each insertion is its own object.
	 */
	public void run() {
		AltairTextModel model = new AltairTextModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
