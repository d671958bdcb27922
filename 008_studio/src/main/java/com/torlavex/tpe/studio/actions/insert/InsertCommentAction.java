/*
 * Inserts a comment model under the current selection. The action is enabled only when ActionUtils
 * accepts the selection as a container and reports that the host can take a comment child.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairCommentModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertCommentAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertCommentAction";
	/**
	 * Sample child for the acceptance test only; run creates its own instance.
	 */
	private AltairCommentModel model = new AltairCommentModel();
	
	public InsertCommentAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		// The label text is looked up in the message bundle by key, and the icon is loaded from
		// the palette image path.
		setText(StudioMessageBundle.getInstance().getMessage("model.comment.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_comment.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		AltairCommentModel model = new AltairCommentModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
