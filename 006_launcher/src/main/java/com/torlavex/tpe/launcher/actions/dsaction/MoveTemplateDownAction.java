package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.views.DocumentSpecificationView;
import com.torlavex.tpe.launcher.views.tree.node.TemplateTreeNode;
import com.torlavex.tpe.report.api.AltairRuntime;
import com.torlavex.tpe.report.api.AltairTemplate;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This action delegate runs a MoveTemplateDownOperation through the workbench operation history.
 * It disables itself when the selected template is already last.
 */
public class MoveTemplateDownAction extends Action implements IActionDelegate
{
	TemplateTreeNode templateNode = null;
	DocumentSpecificationView dsView = null;
	AltairTemplate templ = null;
	AltairRuntime runtime = null;
	int tempPos = -1;
	IUndoableOperation operation = null;
				
	/**
	 * Run action.
	 * <p>
	 * Creates a new command, undo context and executes the command.
	 */
	@Override
	public void run(IAction action)
	{
		//get the operation history
		IOperationHistory operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
		//create a command
		operation = new MoveTemplateDownOperation();
		//get the undo context
		IUndoContext workspaceContext = PlatformUI.getWorkbench().getOperationSupport().getUndoContext();
		//add the context to the move command
		operation.addContext(workspaceContext);
		// A failed execute is only logged; the user sees no dialog.
		try
		{
			// execute the command
			operationHistory.execute(operation, null, null);
		}
		catch (ExecutionException e)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.move_template_down.error_execute"));
			Logger.getLogger(this.getClass()).debug(e);
		}
	}
	
	
	/**
	 * Selection changed.
	 * <p>
	 * Get's the selection and enables/disables the button based on the
	 * selection and the position of the template
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		//get the document specification view
		dsView = (DocumentSpecificationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
		if(dsView == null)
		{
			action.setEnabled(false);
			return;
		}
		
		// The selection passed in is replaced by the specification view's tree selection,
		// whichever part raised the event.
		selection = dsView.getTreeView().getSelection();

		// The action is only enabled when the first selected element is a TemplateTreeNode.
		Object first = ((IStructuredSelection) selection).getFirstElement();
		if(!(first instanceof TemplateTreeNode))
		{
			action.setEnabled(false);
			return;
		}
		templateNode = (TemplateTreeNode) first;
		templ = templateNode.getTemplate();
		
		runtime = AltairRepository.getInstance().getDocumentSpecification().getRuntime();
		tempPos = runtime.getTemplatePosition(templ);
		// The last index is size minus one. For example, with 4 templates, position 3 disables the
		// action.
		if(tempPos == runtime.getTemplates().size()-1)
		{
			//template is already at the bottom
			action.setEnabled(false);
		}
		else
		{
			action.setEnabled(true);
		}
	}
}
