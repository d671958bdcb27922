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
 * This action delegate runs a MoveTemplateUpOperation through the workbench operation history. It
 * disables itself when the selected template is already first.
 */
public class MoveTemplateUpAction extends Action implements IActionDelegate
{
	/**
	 * These fields are refreshed on every selection change and hold the last values read.
	 */
	private TemplateTreeNode templateNode = null;
	private DocumentSpecificationView dsView = null;
	private AltairTemplate templ = null;
	private AltairRuntime runtime = null;
	private int tempPos = -1;
	private IUndoableOperation operation = null;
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
		operation = new MoveTemplateUpOperation();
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
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.move_template_up.error_execute"));
			Logger.getLogger(this.getClass()).debug(e);
		}
	}

	/**
	 * Selection changed.
	 * <p>
	 * Get's the selection and enables/disables the button based on the
	 * selection and the position of the template
	 * <p>
	 * Actions are enabled/disabled based on the current selection. In effect, 
	 * the action state is determined by context. This method will be called 
	 * when the action is created, and whenever the selection changes in the 
	 * window in which the action is installed.
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		//get the document specification view
		dsView = (DocumentSpecificationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
		if (dsView == null)
		{
			action.setEnabled(false);
			return;
		}

		// The selection passed in is replaced by the specification view's tree selection,
		// whichever part raised the event.
		selection = dsView.getTreeView().getSelection();

		// The action is only enabled when the first selected element is a TemplateTreeNode.
		Object firstElement = ((IStructuredSelection) selection).getFirstElement();
		if (!(firstElement instanceof TemplateTreeNode))
		{
			action.setEnabled(false);
			return;
		}
		templateNode = (TemplateTreeNode) firstElement;
		templ = templateNode.getTemplate();
		
		runtime = AltairRepository.getInstance().getDocumentSpecification().getRuntime();
		tempPos = runtime.getTemplatePosition(templ);
		// Index 0 is the top of the template list. Any other index enables the action.
		if(tempPos == 0)
		{
			//template is already at the top
			action.setEnabled(false);
		}
		else
		{
			action.setEnabled(true);
		}
	}
}
