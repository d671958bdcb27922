/*
 * Selection action that proposes a bookmark model as a new child of the selected element. It stays
 * disabled unless the selection passes the container check and the host accepts a bookmark, and
 * when run it builds the insertion through ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairBookmarkModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertBookmarkAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertBookmarkAction";
	
	/**
	 * Bookmark used only as the child to test against in calculateEnabled.
	 */
	private AltairBookmarkModel model = new AltairBookmarkModel();
	
	public InsertBookmarkAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.bookmark.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_bookmark.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// Each run makes its own bookmark, so the one in the field is never inserted.
		AltairBookmarkModel model = new AltairBookmarkModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
