/*
 * Edits the condition expression of a selected template element. run builds an ExpressionData from
 * the element's current condition, limits it to script expressions, marks it as a condition with
 * the editor title, and builds its context. openDialogBox then shows an ExpressionEditor. On OK
 * the edited expression goes into an ElementConditionCommand on the shared command stack; cancel
 * or an exception leaves the element unchanged. Enablement matches the clear-condition action, so
 * both appear for the same selections.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.common.data.expression.ExpressionType;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.properties.ElementConditionCommand;
import com.torlavex.tpe.studio.editor.dialogs.ExpressionEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairMetadataModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class EditConditionAction extends SelectionAction{

	public static String ID  = "com.torlavex.tpe.studio.actions.insert.data.EditConditionAction";
	
	public EditConditionAction(IWorkbenchPart obj) {
		super(obj);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.set_condition"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioConstants.conditionIcon));
	}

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
		AltairElementModel model = (AltairElementModel)ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
		Element element =  (Element)model.getTemplateObject();
		
		ExpressionData exprdata = new ExpressionData(element.getCondition(),element, StudioRepository.getInstance().getTemplate());
		// Script is the only expression type added here, so the editor is offered just that type
		// for conditions.
		exprdata.addAllowedType(ExpressionType.script);
		exprdata.setKind(ExpressionData.ExpressionKind.condition);
		exprdata.setEditorTitle(StudioMessageBundle.getInstance().getMessage("editors.condition_editor_title"));
		// buildContext runs last, after the allowed type, kind and title are set and before the
		// dialog opens, so the editor receives the data fully prepared.
		exprdata.buildContext();
		
		ExpressionData result = openDialogBox(exprdata);
		if (result != null){
			Command cmd = new ElementConditionCommand(model, result.getExpression());
			CommandStack cs = StudioRepository.getInstance().getCommandStack();
			cs.execute(cmd);
		}
	}

	private  ExpressionData openDialogBox(ExpressionData data) {
		ExpressionEditor dialog = null;
		try {
			Shell shell = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell();
			dialog = new ExpressionEditor(shell,
					data);
			
			int result = dialog.open();
			
			// Any result other than SWT.OK, such as closing the dialog, counts as cancel and
			// yields null.
			if(result != SWT.OK)
				return null;
			
			// The returned data keeps the element, template and allowed types but not the kind or
			// title. That is enough because run reads only its expression.
			ExpressionData newdata = new ExpressionData(dialog.getResult(), data.getElement(), data.getTemplate());
			newdata.addAllowedType(data.getAllowedTypes());
			return newdata;
		} catch (Exception e) {
			// Failures are logged at info level with the message and at debug level with the stack
			// trace, then reported as null just like a cancel.
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
			return null;
		}
	}
}
