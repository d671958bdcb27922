/*
 * Implements the editor's Copy command for GEF selections. It is enabled only when every selected
 * object is an edit part whose model is an AltairTemplateNode that reports canCopy, and the list
 * of those models passes ActionUtils.checkChildrenCompatibility. On run, each selected model is
 * cloned and the list of clones is put on the GEF default clipboard, where the paste actions read
 * it back as a List. The clipboard therefore holds clones rather than the live models shown in the
 * editor.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The Class StudioCopyAction.
 */
public class StudioCopyAction extends SelectionAction {
	
	/**
	 * Instantiates a new studio copy action.
	 * 
	 * @param part the part
	 */
	public StudioCopyAction(IWorkbenchPart part) {
		super(part);
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
	 */
	protected void init() {
		// Using the ActionFactory.COPY id binds this action to the workbench's global Copy
		// command. It starts disabled until SelectionAction evaluates calculateEnabled for a real
		// selection.
		setId(ActionFactory.COPY.getId());
		setText(StudioMessageBundle.getInstance().getMessage("menu.edit.copy"));
		setToolTipText(StudioMessageBundle.getInstance().getMessage("menu.edit.copy"));
		setImageDescriptor( ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/copy.gif")) );
		setDisabledImageDescriptor( ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/copy.gif")) );		
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// An empty selection disables the action. Otherwise the loop rejects the whole selection
		// as soon as one entry fails, so a single non-copyable node disables copy for all of them.
		if ( getSelectedObjects().isEmpty() )
			return false;
		
		for ( Iterator iter = getSelectedObjects().iterator() ; iter.hasNext() ; )
		{
			Object o = iter.next();
			if ( ! ( o instanceof EditPart ) )
				return false;
			
			EditPart p = (EditPart)o;
			
			if ( !(p.getModel() instanceof AltairTemplateNode) )
				return false;

			AltairTemplateNode model = (AltairTemplateNode)p.getModel();
			if ( ! model.canCopy() )
				return false;			
		}
		
		// In this second pass every entry is already known to be an EditPart with an
		// AltairTemplateNode model, so the instanceof test always holds and the cast cannot fail.
		List<AltairTemplateNode> selectedModels = new ArrayList<AltairTemplateNode>();
		
		for ( Iterator musicIter = getSelectedObjects().iterator() ; musicIter.hasNext() ;  )
		{
			Object o = musicIter.next();
			if ( o instanceof EditPart )
			{
				EditPart editPart = (EditPart)o;
				selectedModels.add((AltairTemplateNode)editPart.getModel());
			}
		}
				
		return ActionUtils.checkChildrenCompatibility(selectedModels);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		super.run();
		
		Clipboard clipboard = Clipboard.getDefault();
		
		List<AltairTemplateNode> clipboardContents = new ArrayList<AltairTemplateNode>();
		
		Iterator iter = getSelectedObjects().iterator();
		while ( iter.hasNext() )
		{
			Object o = iter.next();
			
			if ( o instanceof EditPart )
			{
				EditPart editPart = (EditPart)o;
				AltairTemplateNode toBeAdded = (AltairTemplateNode)editPart.getModel();
				try {
					// If cloning throws, the node is logged at info level and at debug level with
					// the stack trace, then skipped, so the clipboard still receives the clones of
					// the other nodes.
					AltairTemplateNode clone = (AltairTemplateNode) toBeAdded.clone();
					clipboardContents.add(clone);
				} catch(CloneNotSupportedException e) {
					Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
					Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
				}
			}
			else if ( o instanceof AbstractTreeEditPart )
			{
				AbstractTreeEditPart atep = (AbstractTreeEditPart)o;
				clipboardContents.add((AltairTemplateNode)atep.getModel());
			}
		}
				
		// When nothing was cloned, the clipboard keeps its previous contents instead of being
		// overwritten with an empty list.
		if ( ! clipboardContents.isEmpty() )
		{
			clipboard.setContents(clipboardContents);
		}
	}
}
