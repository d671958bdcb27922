/*
 * Removes the condition from the selected template element. calculateEnabled allows only an
 * AltairElementModel with a template object, and excludes page and metadata models. run relies on
 * that check for its cast and executes an ElementConditionCommand with a null condition on the
 * studio's shared command stack.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.properties.ElementConditionCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairMetadataModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioConstants;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class ClearConditionAction extends SelectionAction{

	public static String ID  = "com.torlavex.tpe.studio.actions.insert.data.ClearConditionAction";
	
	public ClearConditionAction(IWorkbenchPart obj) {
		super(obj);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.clear_condition"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioConstants.conditionIcon));
	}

	/**
	 * Returns false for an empty selection, for page or metadata models, and for a node without a
	 * template object; only after those checks does the element-model type test decide.
	 */
	@Override
	protected boolean calculateEnabled() {
		AltairTemplateNode currentObj = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
		
		if(currentObj==null) 
			return false;
		
		if(currentObj instanceof AltairPageModel)
			return false;
		
		if(currentObj instanceof AltairMetadataModel)
			return false;
		
		if(currentObj.getTemplateObject() == null)
			return false;
		
		return currentObj instanceof AltairElementModel;
	}

	@Override
	public void run() {
		AltairTemplateNode currentObj = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
		AltairElementModel model = (AltairElementModel)currentObj;
		
		// Passing null as the new condition removes it. The command goes onto the studio's GEF
		// command stack alongside other edits, which is where undo and redo act.
		Command cmd = new ElementConditionCommand(model, null);
		CommandStack cs = StudioRepository.getInstance().getCommandStack();
		cs.execute(cmd);
	}

}
