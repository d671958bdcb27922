package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.views.DocumentSpecificationView;
import com.torlavex.tpe.launcher.views.tree.node.TreeNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Delete key handler for the document specification tree. It forwards to whatever keyboard action
 * the selected node supplies.
 */
public class DeleteAction extends Action 
{
	public void run() {
		
		// Assumes the view is open and its first selected element, if any, is a TreeNode. An empty
		// selection and nodes without a keyboard action make this a no-op.
		DocumentSpecificationView dsView = 
			(DocumentSpecificationView) 
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().
					getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
		
		ISelection selection = dsView.getTreeView().getSelection();
		
		Object selectedObject = ((IStructuredSelection)selection).getFirstElement();
		
		TreeNode node = (TreeNode) selectedObject;
		if (node == null) {
			return;
		}
		
		IActionDelegate action = node.getKeyboardAction();
		IAction act = null;
		
		if(action != null)
		{	
			node.getKeyboardAction().run(act);
		}
	}
}
