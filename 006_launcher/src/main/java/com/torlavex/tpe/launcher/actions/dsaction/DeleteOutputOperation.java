/*
 * Removes an output from the runtime of the document specification once the user confirms, as an
 * undoable step. execute asks the question, then calls redo with a non-null adaptable; redo takes
 * the output from the first element selected in the document specification view, records its
 * position and removes it. undo puts the output back at the recorded position, and a redo with
 * null info removes it again when a position was recorded. Shallow copies of this object go onto
 * the repository's undo and redo stacks, and each step ends with notifyDocChanged.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.views.DocumentSpecificationView;
import com.torlavex.tpe.launcher.views.tree.node.OutputTreeNode;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairRuntime;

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

public class DeleteOutputOperation extends AbstractOperation implements Cloneable {
	
	public DeleteOutputOperation() {super("label");}
	
	/**
	 * The output's index before removal, or -1 until a fresh redo records it; while it is -1, undo
	 * and replay leave the runtime alone.
	 */
	private int position = -1;
	private OutputTreeNode outputNode = null;
	private AltairOutput output = null;
	
	
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException 
	{
		if(!MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
				TRSMessageBundle.getInstance().getMessage("dialogs.delete_output.title"), 
				TRSMessageBundle.getInstance().getMessage("dialogs.delete_output.message")))
		{
			// Answering no returns CANCEL_STATUS here, before the selection is read or the runtime
			// is touched.
			return Status.CANCEL_STATUS;
		}
		
		info = new IAdaptable(){
			 public Object getAdapter(Class adapter) {
				 return "something";
			 } 
		};
		
		return redo(monitor, info);
		
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException 
	{
		
		if(info!=null)
		{
			DocumentSpecificationView dsView = 
				(DocumentSpecificationView) 
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().
					getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
			
			ISelection selection = dsView.getTreeView().getSelection();
			
			if(!selection.isEmpty()) 
			{
				// The cast assumes the first selected element is an OutputTreeNode; with an empty
				// selection, output keeps whatever value it held before.
				outputNode = (OutputTreeNode) ((IStructuredSelection)selection).getFirstElement();
				output = outputNode.getOutput();
			}
			
			AltairRuntime runtime = 
				AltairRepository.getInstance().getDocumentSpecification().getRuntime();
			
			// The position must be read before removeOutput, while the runtime still holds the
			// output; undo needs it to restore the order.
			position = runtime.getOutputPosition(output);
			runtime.removeOutput(output);
			AltairRepository.getInstance().getRedoStack().clear();
		}
		else
		{
			if(output != null && position != -1) 
				AltairRepository.getInstance().getDocumentSpecification().getRuntime().removeOutput(output);
		}
		
		try
		{
			AltairRepository.getInstance().getUndoStack().add((AbstractOperation) clone());
		}
		catch(CloneNotSupportedException asd)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.delete_output.error_undo_add"));
			Logger.getLogger(this.getClass()).debug(asd);
		}
		
		AltairRepository.getInstance().notifyDocChanged();
		return Status.OK_STATUS;
		
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		AltairRuntime runtime = 
			AltairRepository.getInstance().getDocumentSpecification().getRuntime();
		
		if(output != null && position != -1)
		{
			runtime.addOutput(output);
			// addOutput alone does not restore the order; setOutputPosition then moves the output
			// to the recorded index, so a recorded 2 gives index 2 again.
			runtime.setOutputPosition(output, position);
		}
		
		try
		{
			AltairRepository.getInstance().getRedoStack().add((AbstractOperation) clone());
		}
		catch(CloneNotSupportedException asd)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.delete_output.error_redo_add"));
			Logger.getLogger(this.getClass()).debug(asd);
		}
		
		AltairRepository.getInstance().notifyDocChanged();
		
		return Status.OK_STATUS;
		
	}
	
}
