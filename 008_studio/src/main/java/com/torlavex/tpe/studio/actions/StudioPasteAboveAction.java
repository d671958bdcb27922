/*
 * Implements "Paste Above", which inserts clones of the clipboard's nodes into the parent of the
 * single selected node, at the index that node occupies. Enablement requires several things. The
 * GEF clipboard must hold a List of AltairTemplateNode objects. Exactly one edit part must be
 * selected, with a model that is not a variable, style or data source. Its parent must be a
 * container or a style or variable list, must not be a master page, and must be accepted by
 * ActionUtils.checkHostAcceptsChildren. run relies on these checks having passed and repeats none
 * of them. It clones, prunes unavailable contexts, and executes one MultiCreateCommand.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.MultiCreateCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.StyleListModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableListModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class StudioPasteAboveAction extends SelectionAction {

	/**
	 * init uses this as the action id, since this paste variant is a custom action rather than a
	 * global workbench one.
	 */
	public static String ID = "com.torlavex.tpe.studio.actions.StudioPasteAboveAction";
/**
	 * @param part
	 */
	public StudioPasteAboveAction(IWorkbenchPart part) {
		super(part);
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
	 */
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("menu.edit.paste_special.paste_above"));
		setToolTipText(StudioMessageBundle.getInstance().getMessage("menu.edit.paste_special.paste_above"));
			
		// Unlike the other edit actions, which load studio GIFs, this action takes its icons from
		// the workbench's shared images.
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));		
		setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
		
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		Clipboard clipboard = Clipboard.getDefault();
		
		// check if clipboard has a list of AltairTemplateNodes as contents
		Object contents = clipboard.getContents();
		if ( contents == null )
			return false;
		
		if ( ! ( contents instanceof List ) )
			return false;
	
		// Exactly one node must be selected, because its index in the parent becomes the insertion
		// position.
		if ( getSelectedObjects().size() != 1 )
			return false;
		
		List selection = getSelectedObjects();
		Object firstselectedobject = selection.get(0);
		
		if ( ! ( firstselectedobject instanceof EditPart ) )
			return false;
		
		EditPart selectedEditPart = (EditPart)firstselectedobject;
		if ( ! ( selectedEditPart.getModel() instanceof AltairTemplateNode ) )
			return false;
		
		AltairTemplateNode hostModel = (com.torlavex.tpe.studio.repository.model.AltairTemplateNode)selectedEditPart.getModel();
	 
		// nothing can be pasted above a variable, style or data source
		if ( (hostModel instanceof com.torlavex.tpe.studio.repository.model.VariableModel) 
			  || (hostModel instanceof com.torlavex.tpe.studio.repository.model.StyleModel )
			  || (hostModel instanceof com.torlavex.tpe.studio.repository.model.DataSourceModel )	) {
			return false;
		}
		
		// get the parent...
		if (hostModel.getParent() == null)
			return false;
		
		// A node without a parent disables the action, since the paste target is the parent rather
		// than the node itself.
		AltairTemplateNode hostParentModel = hostModel.getParent();
		
		// Style and variable lists are accepted as hosts even when isContainer returns false. Any
		// other parent must report itself as a container.
		if ( (! hostParentModel.isContainer() )&& (! (hostParentModel instanceof StyleListModel ))
			  && (! (hostParentModel instanceof VariableListModel )) )
			return false;

		// A master page parent is refused even if it is a container.
		if ( hostParentModel instanceof com.torlavex.tpe.studio.repository.model.AltairMasterPageModel )
			return false;
		

		// now for each object in the clipboard, check if it is an AltairTemplateNode...
		Iterator iter = ((List)contents).iterator();
		// A single non-node element anywhere in the clipboard list disables the action.
		while ( iter.hasNext() )
		{
			Object o = iter.next();
			if ( !( o instanceof AltairTemplateNode ) )
				return false;
		}
		
		// all objects are nodes, check that the parent accepts them...
		List pasteModels = (List)clipboard.getContents();		
		// The clipboard is read again here and returns the same list that was just checked.
		return ActionUtils.checkHostAcceptsChildren(hostParentModel, pasteModels);
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		super.run();		
		// create a new command object and execute it
		Clipboard clipboard = Clipboard.getDefault();
		
		// Every entry is cloned so the clipboard keeps its own nodes and the same contents can be
		// pasted again and again.
		List clipboardContents = (List)clipboard.getContents();
		List cloneContents = new ArrayList();
		try
		{					
			Iterator iter = clipboardContents.iterator();
			while ( iter.hasNext() )	
			{
				AltairTemplateNode sn = (AltairTemplateNode)iter.next();
                AltairTemplateNode clone = (AltairTemplateNode) sn.clone();
                cloneContents.add(clone);
			}
		}	
		catch ( CloneNotSupportedException e )
		{
			// A failed clone aborts the whole paste, so nothing is inserted. This differs from
			// copy, which only skips the node that failed.
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
			return;
		}
		
		List selection = getSelectedObjects();
		Object firstselectedobject = selection.get(0);
		EditPart selectedEditPart = (EditPart)firstselectedobject;
		AltairTemplateNode hostModel = (com.torlavex.tpe.studio.repository.model.AltairTemplateNode)selectedEditPart.getModel();
		CommandStack cs = selectedEditPart.getViewer().getEditDomain().getCommandStack();
		
	    Command cmd = null;
		AltairTemplateNode hostParentModel = hostModel.getParent();
		
		// For example, a selected node at index 2 among its siblings gives position 2, the slot it
		// holds before the paste.
		int position=  hostParentModel.getChildren().indexOf(hostModel);
		
		// Clones are pruned of contexts not available at the parent that receives them before
		// insertion; the cast assumes that template object is an Element.
		ActionUtils.cleanClonesOfUnavailableContexts(cloneContents,(Element)hostParentModel.getTemplateObject());
		
		// The clones are inserted by one command, so the stack records the whole paste as a single
		// undo step.
		cmd = new MultiCreateCommand(hostParentModel, cloneContents, position);
			
		cmd.setLabel(StudioMessageBundle.getInstance().getMessage("menu.edit.paste_special.paste_above"));
		cs.execute(cmd);
	}

}
