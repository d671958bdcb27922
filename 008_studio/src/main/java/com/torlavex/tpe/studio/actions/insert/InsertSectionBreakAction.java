/*
 * Inserts a section break into the selected container of the template editor. The action is
 * enabled only when the selection passes the container check and its host accepts a section break.
 * Running it gives ActionUtils a new section break model and the current selection.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairSectionBreakModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertSectionBreakAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertSectionBreakAction";

	private AltairSectionBreakModel model = new AltairSectionBreakModel();

	public InsertSectionBreakAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Invoked from the superclass constructor before field initializers, so the model field must
	 * not be used here.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.section_break.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_sectionbreak.gif")));
	}

	/**
	 * A selection that fails the container check disables the action without asking the host.
	 */
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	/**
	 * The section break kept in the field only tests acceptance; every run inserts a newly made
	 * one.
	 */
	public void run() {
		AltairSectionBreakModel model = new AltairSectionBreakModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
