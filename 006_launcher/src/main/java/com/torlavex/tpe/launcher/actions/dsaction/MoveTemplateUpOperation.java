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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Moves the selected template one slot up. tempPos is decremented before the move, so it holds the
 * destination index that undo steps back from.
 */
public class MoveTemplateUpOperation extends AbstractOperation implements Cloneable {
	/**The templateNode to move*/
	private TemplateTreeNode templateNode = null;
	/**the document specification view, to get the current tree selection*/
	private DocumentSpecificationView dsView = null;
	/**the altair template to move*/
	private AltairTemplate templ = null;
	/**the runtime in which the template exists*/
	private AltairRuntime runtime = null;
	/**the StructuredSelection*/
	private ISelection selection = null;
	/**the position of the template to move*/
	private int tempPos = -1;
	
	public MoveTemplateUpOperation()
	{
		super("label");
	}

	/**
	 * Execute method for operation.
	 * Sets the info object, then calls redo
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
			//set the info to something so redo knows it is called from execute
			info = new IAdaptable() {
				// Any non-null value marks the call as coming from execute; redo only checks for
				// null.
				public Object getAdapter(Class adapter)
				{
					return "something";
				}
			};

		// Execute and redo share one body. A non-null info selects the branch that reads the tree
		// selection and clears the redo stack.
		return redo(monitor, info);
	}

	/**
	 * Method to move a certain template up.
	 * 
	 * <p>
	 * The selected template in the Documentspecification tree is moved up within 
	 * the list of templates in the runtime containing the template.</p>
	 * <p>
	 * The operation depends on the Info parameter that is set.  The only reason for this
	 * is because all of redo()'s functionality is called from the execute() method.
	 */
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		if ( info != null)
		{
			//get the document specification view
			dsView = (DocumentSpecificationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.torlavex.tpe.launcher.views.DocumentSpecificationView");
			//get the ui selection
			selection = dsView.getTreeView().getSelection();
	
			//decompose the tree selection to an Altair Template
			templateNode = (TemplateTreeNode) ((IStructuredSelection) selection).getFirstElement();
			if (templateNode == null)
			{
				return Status.CANCEL_STATUS;
			}
			templ = templateNode.getTemplate();
			//get the altair runtime in which the template is located
			runtime = AltairRepository.getInstance().getDocumentSpecification().getRuntime();
			//get the current position of the template
			tempPos = runtime.getTemplatePosition(templ);
			// A position of -1 is treated as not found. Nothing moves and tempPos stays -1, so
			// undo also does nothing.
			if(tempPos != -1)
			{
				//move template up one position
				tempPos--;
				// The decrement happens first, so the stored value is the new index. For example,
				// 3 becomes 2, and undo sets it back to 3.
				runtime.setTemplatePosition(templ, tempPos);
			}
			// The clone is taken after the move, so the stacked copy carries the updated tempPos.
			try
			{
				//Add operation to the undo stack
				AltairRepository.getInstance().getUndoStack().add((AbstractOperation) clone());
			}
			catch (CloneNotSupportedException e)
			{
				Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.move_template_up.error_undo_add"));
				Logger.getLogger(this.getClass()).debug(e);
			}
			//clear the redo stack
			AltairRepository.getInstance().getRedoStack().clear();
			//notify that the document is updated
			AltairRepository.getInstance().notifyDocChanged();
		}
		else	//info == null, just move the template up
		{
			//move template up one position
			tempPos--;
			// This is redo after an undo. It uses the stored templ and tempPos, not the selection,
			// and steps tempPos down before moving.
			runtime.setTemplatePosition(templ, tempPos);
			// Unlike the execute branch, this branch leaves the redo stack as it is, so further
			// redo entries remain available.
			try
			{
				//Add operation to the undo stack
				AltairRepository.getInstance().getUndoStack().add((AbstractOperation) clone());
			}
			catch (CloneNotSupportedException e)
			{
				Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.move_template_up.error_undo_add"));
				Logger.getLogger(this.getClass()).debug(e);
			}
			//notify that the document is updated
			AltairRepository.getInstance().notifyDocChanged();
		}
		return Status.OK_STATUS;
	}

	/**
	 * To undo the MoveTemplateUp operation.
	 * <p>
	 * Moves the template back down and adds the operation to the redo stack.</p>
	 */
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
	{
		AltairRuntime runtime = AltairRepository.getInstance().getDocumentSpecification().getRuntime();
		// When tempPos is -1 nothing was moved, so there is nothing to reverse.
		if (tempPos != -1)
		{
			// The increment happens before the move, so tempPos again holds the template's current
			// index for a later redo.
			tempPos++;
			runtime.setTemplatePosition(templ, tempPos);
		}
		// The clone carries the incremented tempPos, so a later redo moves up from that index.
		try
		{
			//Add operation to the redo stack
			AltairRepository.getInstance().getRedoStack().add((AbstractOperation) clone());
		}
		catch (CloneNotSupportedException e)
		{
			Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.move_template_up.error_redo_add"));
			Logger.getLogger(this.getClass()).debug(e);
		}
		AltairRepository.getInstance().notifyDocChanged();
		return Status.OK_STATUS;
	}
}
