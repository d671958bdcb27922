/*
 * Deletes a metadata property whose name the user types into DeletePropertyDialog, as an undoable
 * step. The dialog removes the property itself, so execute only picks up the removed property and
 * calls redo with a non-null adaptable; that redo skips the removal, stacks a shallow copy of this
 * operation and calls notifyDocChanged. undo adds the property back to the metadata, and a later
 * redo with null info removes it again.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;

public class DeletePropertyOperation extends AbstractOperation
				implements Cloneable{

	public DeletePropertyOperation() {super("label");}
	
	private Property property = null;
	
	
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		
		DeletePropertyDialog dialog =
			new DeletePropertyDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.open();
		
		// Return code 1 covers Cancel as well as an empty, unknown or non-editable name, so
		// nothing is stacked in any of those cases.
		if(dialog.getReturnCode()==1) 
			return Status.CANCEL_STATUS;
		
		info = new IAdaptable(){
			 public Object getAdapter(Class adapter) {
				 return "something";
			 } 
		};
		
		property = dialog.getProperty();
		
		return redo(monitor, info);
		
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		
		// Null info marks a replay; after execute the property is already gone, so only replays
		// remove it here.
		if(info==null)
		{
			AltairRepository.getInstance().getDocumentSpecification().getRuntime().getMetadata().removeProperty(property);
		}
		
		try
		{
			AltairRepository.getInstance().getUndoStack().add((AbstractOperation) clone());
			AltairRepository.getInstance().notifyDocChanged();
		}
		catch(CloneNotSupportedException asd)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.delete_property.error_undo_add"));
			Logger.getLogger(this.getClass()).debug(asd);
		}
		
		return Status.OK_STATUS;
		
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException 
	{
		// Restores the property object captured in execute, which the shallow copies on both
		// stacks share.
		AltairRepository.getInstance().getDocumentSpecification().getRuntime().getMetadata().addProperty(property);
		
		try
		{
			AltairRepository.getInstance().getRedoStack().add((AbstractOperation) clone());
		}
		catch(CloneNotSupportedException asd)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.delete_property.error_redo_add"));
			Logger.getLogger(this.getClass()).debug(asd);
		}
		
		AltairRepository.getInstance().notifyDocChanged();

		return Status.OK_STATUS;
		
	}

}
