/*
 * Footnote insertion action. It is enabled when the selected object passes the container check and
 * its host accepts a footnote, and on run it passes a newly made footnote with the selection to
 * ActionUtils.makeCommandFromSelection.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairFootnoteModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertFootnoteAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertFootnoteAction";
	
	/**
	 * Footnote kept for the lifetime of the action and used only in calculateEnabled.
	 */
	private AltairFootnoteModel model = new AltairFootnoteModel();
	
	public InsertFootnoteAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.footnote.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_footnote.gif")));
	}
	
	protected boolean calculateEnabled() {
		// Returns false on the first failing check; otherwise the answer of the host check
		// decides.
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		AltairFootnoteModel model = new AltairFootnoteModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
