/*
 * Action that places a hyperlink model under the selected element. It is gated by the two
 * ActionUtils checks and carried out by ActionUtils.makeCommandFromSelection with a fresh
 * hyperlink.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairHyperlinkModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertHyperlinkAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertHyperlinkAction";
	
	/**
	 * Reused across every enablement query as the candidate child; it is never inserted.
	 */
	private AltairHyperlinkModel model = new AltairHyperlinkModel();

	public InsertHyperlinkAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		// Uses the public ID, so code holding that constant refers to the same id.
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.hyperlink.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_hyperlink.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// Creating the hyperlink here means each insertion gets a distinct object.
		AltairHyperlinkModel model = new AltairHyperlinkModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
