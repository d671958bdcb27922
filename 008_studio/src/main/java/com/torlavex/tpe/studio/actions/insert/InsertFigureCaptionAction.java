/*
 * Inserts a figure caption model below the selected element. calculateEnabled first asks
 * ActionUtils whether the selection is a container, then whether that host accepts a caption. run
 * gives a new caption plus the selection to ActionUtils to act on.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairFigureCaptionModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class InsertFigureCaptionAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertFigureCaptionAction";
	
	/**
	 * Used only to test acceptance; run shadows it with a local of the same name.
	 */
	private AltairFigureCaptionModel model = new AltairFigureCaptionModel();
	
	public InsertFigureCaptionAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.figure_caption.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_figurecaption.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// The local caption here, not the field, is what reaches ActionUtils.
		AltairFigureCaptionModel model = new AltairFigureCaptionModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
