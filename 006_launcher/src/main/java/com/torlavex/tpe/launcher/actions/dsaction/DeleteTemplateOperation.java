package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.views.DocumentSpecificationView;
import com.torlavex.tpe.launcher.views.tree.node.TemplateTreeNode;
import com.torlavex.tpe.report.api.AltairRuntime;
import com.torlavex.tpe.report.api.AltairTemplate;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Removes the selected template from the document specification's runtime. It records the template
 * and its index so that undo can put it back at the same place. Copies of this operation are kept
 * on the repository's undo and redo stacks.
 */
public class DeleteTemplateOperation extends AbstractOperation implements Cloneable
{
	private AltairRuntime runtime = null;
	private int position = -1;
	private TemplateTreeNode templateNode = null;
	private AltairTemplate template = null;

	/**
	 * Operation that deletes the selected template from the document specification.
	 */
	public DeleteTemplateOperation()
	{
		super("label");
	}

	/**
	 * Asks for confirmation, then deletes the selected template.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		//if user did say yes then continue
		if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), TRSMessageBundle.getInstance().getMessage("dialogs.delete_template.title"),
											TRSMessageBundle.getInstance().getMessage("dialogs.delete_template.message")))
		{
			//set the info to something so redo knows it is called from execute
			info = new IAdaptable() {
				// Any non-null info sends redo down the path that reads the current tree
				// selection. Only the null check matters; the returned value is not read.
				public Object getAdapter(Class adapter)
				{
					return "something";
				}
			};
		}
		else
		{
			// The user declined, so nothing is removed and nothing is pushed onto either stack.
			return Status.CANCEL_STATUS;
		}
		//when info is set, redo gets called
		return redo(monitor, info);
	}

	/**
	 * Perform the operation after an undo.
	 */
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		//if this is actually from execute, then get the template
		if (info != null)
		{
			//get the template
			DocumentSpecificationView dsView = (DocumentSpecificationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
			ISelection selection = dsView.getTreeView().getSelection();
			if (!selection.isEmpty())
			{
				// This cast assumes the first selected element is a TemplateTreeNode.
				templateNode = (TemplateTreeNode) ((IStructuredSelection) selection).getFirstElement();
				template = templateNode.getTemplate();
			}
			//get the positions
			runtime = AltairRepository.getInstance().getDocumentSpecification().getRuntime();
			// The index is read before removal, so undo can reinsert the template where it was.
			position = runtime.getTemplatePosition(template);
			//remove the template
			runtime.removeTemplate(template);
			//clear the redo stack
			AltairRepository.getInstance().getRedoStack().clear();
		}
		else	//otherwise just remove the template
		{
			// This is the path for redo after an undo. It works from the stored template, not the
			// selection, and does nothing if no index was captured.
			if ((template != null) && (position != -1))
			{
				AltairRepository.getInstance().getDocumentSpecification().getRuntime().removeTemplate(template);
			}
		}
		//add this operation to the undo stack
		try
		{
			// A clone is pushed, so the stack entry keeps this template and position even if this
			// object is reused.
			AltairRepository.getInstance().getUndoStack().add((AbstractOperation) clone());
		}
		catch (CloneNotSupportedException e)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.delete_template.error_undo_add"));
			Logger.getLogger(this.getClass()).debug(e);
		}
		//fire notify
		AltairRepository.getInstance().notifyDocChanged();
		return Status.OK_STATUS;
	}

	/**
	 * Undo delete template command.
	 */
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		//updated runtime
		AltairRuntime runtime = AltairRepository.getInstance().getDocumentSpecification().getRuntime();
		// A position of -1 means nothing was captured, so nothing is restored. Otherwise the
		// template is added back and then moved to its recorded index.
		if ((template != null) && (position != -1))
		{
			//add the template back
			runtime.addTemplate(template);
			//set the template position back to original
			runtime.setTemplatePosition(template, position);
		}
		//add this operation to the redo stack
		try
		{
			AltairRepository.getInstance().getRedoStack().add((AbstractOperation) clone());
		}
		catch (CloneNotSupportedException e)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.delete_template.error_redo_add"));
			Logger.getLogger(this.getClass()).debug(e);
		}
		//notify
		AltairRepository.getInstance().notifyDocChanged();
		return Status.OK_STATUS;
	}
}
