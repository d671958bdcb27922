/*
 * Implements the Cut command. Enablement follows the copy rules, but it also refuses any node
 * whose parent is a VariableListModel or StyleListModel. On run, the selected models themselves
 * are put on the GEF clipboard, not clones, and each is removed through a DeleteCommand. All of
 * these commands are gathered into one DeleteManyCommand that runs on the edit domain's command
 * stack, so the whole cut undoes as a single step. StudioPasteAboveAction clones the clipboard
 * entries on every paste, so the stored originals are never inserted directly.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.studio.editor.commands.DeleteCommand;
import com.torlavex.tpe.studio.editor.commands.DeleteManyCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.StyleListModel;
import com.torlavex.tpe.studio.repository.model.VariableListModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class StudioCutAction extends SelectionAction {
	

	/**
	 * @param part
	 */
	public StudioCutAction(IWorkbenchPart part) {
		super(part);
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
	 */
	protected void init() {
		// The ActionFactory.CUT id makes this the handler of the workbench's global Cut command.
		setId(ActionFactory.CUT.getId());
		setText(StudioMessageBundle.getInstance().getMessage("menu.edit.cut"));
		setToolTipText(StudioMessageBundle.getInstance().getMessage("menu.edit.cut"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/cut.gif")));				
		setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/cut.gif")));
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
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
			
			// Nodes inside variable or style lists can still be copied, but never cut, because
			// this extra parent test exists only here.
			if ( model.getParent() != null ) {
				if ( ( model.getParent() instanceof VariableListModel ) ||
					 ( model.getParent() instanceof StyleListModel ) )
					return false;
			}
		}
		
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
		
		// The composite starts with the multi-item label and is relabelled below when it ends up
		// holding exactly one command.
		DeleteManyCommand clearCommand = new DeleteManyCommand();
		clearCommand.setLabel(StudioMessageBundle.getInstance().getMessage("commands.cut_multi"));
		CommandStack cmdstack = null;
		
		Iterator iter = getSelectedObjects().iterator();
		while ( iter.hasNext() )
		{
			Object o = iter.next();
			
			if ( o instanceof EditPart )
			{
				EditPart editPart = (EditPart)o;
				
				// The command stack is taken from the first edit part and reused for the whole
				// batch.
				if (cmdstack == null) {
					cmdstack = editPart.getViewer().getEditDomain().getCommandStack();
				}
				
				// The live model is stored here, unlike copy, which stores a clone.
				clipboardContents.add((AltairTemplateNode)editPart.getModel());
				
				Command cmd = new DeleteCommand((AltairTemplateNode)editPart.getModel());
				clearCommand.add(cmd);
			}
		}
				
		if ( ! clipboardContents.isEmpty() )
		{
			clipboard.setContents(clipboardContents);

			// For a single node the label is built from its tag. For example, a node whose getTag
			// returns "row" formats "commands.cut" with the argument {"row"}.
			if ( clearCommand.getCommands().size() == 1 ) {
				
				clearCommand.setLabel(StudioMessageBundle.getInstance().getMessage(
						"commands.cut",new String[]{clipboardContents.get(0).getTag()}));
			
			}
			
			// cmdstack is always non-null when clipboardContents is non-empty, since both are set
			// in the same branch. Executing through the stack is what makes the deletion undoable.
			if (cmdstack != null) {
				cmdstack.execute(clearCommand);
			}
		}
	}
}
