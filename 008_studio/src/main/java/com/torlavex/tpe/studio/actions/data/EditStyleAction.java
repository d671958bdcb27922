/*
 * Opens style editing for a selected style. The action is enabled only when the first checked
 * model in the selection is a StyleModel, and run hands that model to EditStyleHandler and calls
 * its execute directly.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.handlers.style.EditStyleHandler;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class EditStyleAction extends SelectionAction{

	public static String ID  = "com.torlavex.tpe.studio.actions.insert.data.EditStyleAction";
	
	public EditStyleAction(IWorkbenchPart obj) {
		super(obj);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.edit_style"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/newStyle.gif")));
	}

	@Override
	protected boolean calculateEnabled() {
		// Null means the selection holds no usable model, which keeps the action disabled.
		AltairTemplateNode currentObj = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
		
		if(currentObj==null) 
			return false;
		
		return currentObj instanceof StyleModel;
	}

	@Override
	public void run() {
		try {
			AltairTemplateNode currentObj = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
			StyleModel model = (StyleModel)currentObj;
			EditStyleHandler esh = new EditStyleHandler(model);
			// execute receives null instead of an ExecutionEvent. The handler is called outside
			// the command framework, with the model given in its constructor.
			esh.execute(null);
		} catch (ExecutionException e2) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e2.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e2);
		}

	}

}
