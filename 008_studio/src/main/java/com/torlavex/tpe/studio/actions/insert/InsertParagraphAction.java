/*
 * Inserts a paragraph into the selected container of the template editor. The action is enabled
 * only when the selection passes the container check and its host accepts a paragraph. Running it
 * builds the insertion from the selection with a new paragraph model.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairParagraphModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertParagraphAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertParagraphAction";

	private AltairParagraphModel model = new AltairParagraphModel();

	public InsertParagraphAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Called during the superclass constructor; the model field is still null at that point and is
	 * not touched.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.paragraph.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_paragraph.gif")));
	}

	/**
	 * The field model is only a probe for the host's acceptance check; it is never inserted.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * Each run inserts its own new paragraph, separate from the probe model.
	 */
	public void run() {
		AltairParagraphModel model = new AltairParagraphModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
