/*
 * Adds a template by giving a new AddTemplateOperation to the workbench operation history. The
 * operation's execute opens the file dialog and does the work, so this class only builds, tags and
 * submits it and ignores selection changes.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

public class AddTemplateAction implements IActionDelegate 
{	

	public void run(IAction action) 
	{
		
	      IOperationHistory operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
	      IUndoableOperation operation = new AddTemplateOperation();	
	      IUndoContext workspaceContext = PlatformUI.getWorkbench().getOperationSupport().getUndoContext();
	      operation.addContext(workspaceContext);
	      
	      try {
		         // Monitor and info are passed as null, which is fine because execute swaps in its
		         // own adaptable. A failure is not shown to the user: it is logged as a localized
		         // info line, then as the exception at debug level.
		         operationHistory.execute(operation,null,null);
		      } catch (ExecutionException e) {
		    	  	Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.add_template.error_execute"));
		    	  	Logger.getLogger(this.getClass()).debug(e);
		      }
		
	}

	public void selectionChanged(IAction action, ISelection selection) {}

	
}
