/*
 * Editor action that offers an include-file model for insertion under the current selection. It is
 * enabled only when both ActionUtils checks pass, and when run it hands a new model together with
 * the selection to ActionUtils.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairIncludeFileModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class IncludeFileAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.IncludeFileAction";
	
	/**
	 * Instance used only by calculateEnabled to ask whether the selected host accepts this kind of
	 * child; run never passes it on.
	 */
	private AltairIncludeFileModel model = new AltairIncludeFileModel();
	
	public IncludeFileAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * GEF calls this from the base constructor, before the model field is assigned, so it must not
	 * use that field.
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.include_file.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_includefile.gif")));
	}
	
	protected boolean calculateEnabled() {
		if (!ActionUtils.checkSelectionForContainer(getSelectedObjects()))
			return false;

		return ActionUtils.checkHostAcceptsChild(getSelectedObjects(), model);
	}

	public void run() {
		// Builds a fresh model on every run, so each insertion gets its own object rather than the
		// shared one in the field.
		AltairIncludeFileModel model = new AltairIncludeFileModel();
		ActionUtils.makeCommandFromSelection(getSelectedObjects(),model);
	}

}
