/*
 * Inserts a page break into the selected container of the template editor. The action is enabled
 * only when the selection passes the container check and its host accepts a page break. Running it
 * builds the insertion from the selection with a new page break model.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairPageBreakModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertPageBreakAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertPageBreakAction";

	private AltairPageBreakModel model = new AltairPageBreakModel();

	public InsertPageBreakAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * GEF calls init from the superclass constructor, before the field initializers run, so it
	 * must not use the model field.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.page_break.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_pagebreak.gif")));
	}

	/**
	 * The host is asked only after the selection check passes, so a bad selection never reaches
	 * checkHostAcceptsChild.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * The field instance serves only the acceptance test; each run inserts a fresh page break.
	 */
	public void run() {
		AltairPageBreakModel model = new AltairPageBreakModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
