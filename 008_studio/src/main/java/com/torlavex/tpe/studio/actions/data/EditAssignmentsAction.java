/*
 * Edits the assignments of a selected template element through a modal AssignmentsEditor. run
 * wraps the element's current assignments, the element and the studio template in an
 * AssignmentsData. openDialogBox shows the editor and returns a fresh AssignmentsData only on OK.
 * A non-null result becomes an ElementAssignmentsCommand executed on the shared command stack.
 * Enablement uses the same checks as the condition actions: an AltairElementModel with a template
 * object, and not a page or metadata model.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.data.ElementAssignmentsCommand;
import com.torlavex.tpe.studio.editor.dialogs.AssignmentsEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.AssignmentsData;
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

public class EditAssignmentsAction extends SelectionAction{

	public static String ID  = "com.torlavex.tpe.studio.actions.insert.data.EditAssignmentsAction";
	
	public EditAssignmentsAction(IWorkbenchPart obj) {
		super(obj);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.edit_assignments"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioConstants.assignmentIcon));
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
		// The model cast relies on calculateEnabled. The Element cast assumes that an element
		// model's template object is an Element.
		AltairElementModel model = (AltairElementModel)ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
		Element element =  (Element)model.getTemplateObject();
		
		AssignmentsData exprdata = new AssignmentsData(element.getAssignments(), element, StudioRepository.getInstance().getTemplate());
		
		AssignmentsData result = openDialogBox(exprdata);
		if (result != null){
			Command cmd = new ElementAssignmentsCommand(model, result.getAssignments());
			CommandStack cs = StudioRepository.getInstance().getCommandStack();
			cs.execute(cmd);
		}
	}

	/**
	 * Returns null both when the dialog is closed without OK and when anything throws, so the
	 * caller treats cancel and failure alike and leaves the model unchanged.
	 */
	private  AssignmentsData openDialogBox(AssignmentsData data) {
		AssignmentsEditor dialog = null;
		try {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			dialog = new AssignmentsEditor(shell, data);
			
			int result = dialog.open();
			
			if(result != SWT.OK)
				return null;
			// Only the edited assignments come from the dialog; the element and template are
			// carried over from the input data.
			AssignmentsData newdata = new AssignmentsData(dialog.getNewAssignments(), data.getElement(), data.getTemplate());
			return newdata;
		} catch (Exception e) {
			// Logs the message at info level and the full stack trace at debug level.
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
			return null;
		}
	}
}
