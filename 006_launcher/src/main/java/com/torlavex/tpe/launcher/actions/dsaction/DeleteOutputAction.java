/*
 * Deletes the selected output by submitting a new DeleteOutputOperation to the workbench operation
 * history under the workbench undo context. The operation asks for confirmation and reads the
 * selection itself, so selectionChanged does nothing here.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

public class DeleteOutputAction extends Action  implements IActionDelegate{
	

	public void run(IAction action) 
	{
		
		IOperationHistory operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
		IUndoableOperation operation = new DeleteOutputOperation();	
		IUndoContext workspaceContext = PlatformUI.getWorkbench().getOperationSupport().getUndoContext();
		
		operation.addContext(workspaceContext);
		
		try
		{
			// Failures are not shown to the user; they are logged as a localized info line, then
			// the exception at debug level.
			operationHistory.execute(operation,null,null);
		}
		catch (ExecutionException e) 
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.delete_output.error_execute"));
			Logger.getLogger(this.getClass()).debug(e);
		}
		
	}
	
	public void selectionChanged(IAction action, ISelection selection) {}
	

}
