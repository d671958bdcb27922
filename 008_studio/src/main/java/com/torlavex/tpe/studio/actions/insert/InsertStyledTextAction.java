/*
 * Inserts styled text into the selected container of the template editor. The action is enabled
 * only when the selection passes the container check and its host accepts styled text. Running it
 * builds the insertion from the selection with a new styled text model.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairStyledTextModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertStyledTextAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertStyledTextAction";

	private AltairStyledTextModel model = new AltairStyledTextModel();

	public InsertStyledTextAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * The label and icon are set during the superclass constructor; the model field is still null
	 * then.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.styled_text.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_text.gif")));
	}

	/**
	 * The field model stands in only for the host's acceptance test; the container check comes
	 * first.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * Creating the model here gives each inserted styled text its own instance.
	 */
	public void run() {
		AltairStyledTextModel model = new AltairStyledTextModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
