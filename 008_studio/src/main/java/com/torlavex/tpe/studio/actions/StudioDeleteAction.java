/*
 * Implements the Delete command by choosing a delete command for each selected model according to
 * its type: style, variable, schema, master page and data source models each get their own
 * command, and every other node gets a generic DeleteCommand. calculateEnabled builds these
 * commands only to ask canExecute. run builds them again, adds them to one DeleteManyCommand and
 * executes it on the edit domain's command stack. Content pages and metadata models always disable
 * the action. The type dispatch is written out in both methods, so a change to one must be
 * mirrored in the other, or enablement would be judged on different commands than the ones run
 * executes.
 */
package com.torlavex.tpe.studio.actions;

import com.torlavex.tpe.studio.editor.commands.DeleteCommand;
import com.torlavex.tpe.studio.editor.commands.DeleteManyCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteDataSourceCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteMasterPageCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteSchemaCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteStyleCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteVariableCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairContentPageModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairMetadataModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.SchemaModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class StudioDeleteAction extends SelectionAction {
	
	/**
	 * @param part
	 */
	public StudioDeleteAction(IWorkbenchPart part) {
		super(part);
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
	 */
	protected void init() {
		// The ActionFactory.DELETE id binds this action to the workbench's global Delete command.
		setId(ActionFactory.DELETE.getId());
		setText(StudioMessageBundle.getInstance().getMessage("menu.edit.delete"));
		setToolTipText(StudioMessageBundle.getInstance().getMessage("menu.edit.delete"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/delete.gif")));				
		setDisabledImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/dtool16/delete.gif")));
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		
		
		// An empty selection disables the action. After that, any entry that is not an EditPart
		// disables it.
		if ( getSelectedObjects().isEmpty() )
			return false;
		
		for ( Iterator iter = getSelectedObjects().iterator() ; iter.hasNext() ; ) {
			Object o = iter.next();
			if ( ! ( o instanceof EditPart ) )
				return false;
			
			
			if ( o instanceof EditPart ) {
				EditPart p = (EditPart) o;
				
				Command c = null;
				
				// Content pages and metadata nodes can never be deleted, whatever else is selected
				// with them.
				if ( p.getModel() instanceof AltairContentPageModel 
					 || p.getModel() instanceof AltairMetadataModel ) {
					return false;
				}
				else if ( p.getModel() instanceof StyleModel ) {
					// The commands built in this chain are used only for their canExecute answer
					// and are then discarded. The branches are tested in order, so the first
					// matching instanceof decides which command is built.
					c = new DeleteStyleCommand((AltairTemplateNode)p.getModel());
				}
				else if ( p.getModel() instanceof VariableModel ) {
					c = new DeleteVariableCommand((VariableModel)p.getModel());
				}
				else if ( p.getModel() instanceof SchemaModel ) {
					c = new DeleteSchemaCommand((SchemaModel)p.getModel());
				}
				else if ( p.getModel() instanceof AltairMasterPageModel ) {
					c = new DeleteMasterPageCommand((AltairMasterPageModel)p.getModel());
				}
				else if ( p.getModel() instanceof DataSourceModel ) {
					c = new DeleteDataSourceCommand((DataSourceModel)p.getModel());
				}
				else if ( p.getModel() instanceof SchemaModel ) {
					c = new DeleteSchemaCommand((SchemaModel)p.getModel());
				}
				else {
					// Any model not matched above falls through to the generic DeleteCommand.
					c = new DeleteCommand((AltairTemplateNode)p.getModel());
				}
				
				// The selection is rejected as soon as one node's command refuses to execute.
				if (c == null) {
					return false;
				}
				else if (!c.canExecute()) {
					return false;
				}
			}
		}
		
		
			
		// Reached only when every selected entry produced an executable command.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		super.run();

		
		// The per-node commands are rebuilt here with the same type dispatch as calculateEnabled
		// and collected into one composite, so a multi-node delete is a single undo step.
		DeleteManyCommand clearCommand = new DeleteManyCommand();
		Command cmd = null;
		CommandStack cmdstack = null;
		
		Iterator iter = getSelectedObjects().iterator();
		while ( iter.hasNext() )
		{
			Object o = iter.next();
			
			if ( o instanceof EditPart )
			{
				EditPart editPart = (EditPart)o;
				
				// The command stack comes from the first edit part and is reused for all the
				// others.
				if (cmdstack == null) {
					cmdstack = editPart.getViewer().getEditDomain().getCommandStack();
				}
				
				if ( editPart.getModel() instanceof StyleModel ) {
					cmd = new DeleteStyleCommand((AltairTemplateNode)editPart.getModel());
				}
				else if ( editPart.getModel() instanceof VariableModel ) {
					cmd = new DeleteVariableCommand((VariableModel)editPart.getModel());
				}
				else if ( editPart.getModel() instanceof SchemaModel ) {
					cmd = new DeleteSchemaCommand((SchemaModel)editPart.getModel());
				}
				else if ( editPart.getModel() instanceof AltairMasterPageModel ) {
					cmd = new DeleteMasterPageCommand((AltairMasterPageModel)editPart.getModel());
				}
				else if ( editPart.getModel() instanceof DataSourceModel ) {
					cmd = new DeleteDataSourceCommand((DataSourceModel)editPart.getModel());
				}
				else if ( editPart.getModel() instanceof SchemaModel ) {
					cmd = new DeleteSchemaCommand((SchemaModel)editPart.getModel());
				}
				else {
					cmd = new DeleteCommand((AltairTemplateNode)editPart.getModel());
				}
			
				if (cmd != null) clearCommand.add(cmd);
			}		
		}
		
		// The composite's own canExecute decides whether anything runs. With one child it borrows
		// that command's label; with several it uses the generic multi-delete label.
		if (clearCommand.canExecute()) {
			if ( clearCommand.getCommands().size() == 1 ) {
				clearCommand.setLabel(((Command)clearCommand.getCommands().get(0)).getLabel());
			}
			else
				clearCommand.setLabel(StudioMessageBundle.getInstance().getMessage("commands.delete_multi"));
		
			// cmdstack is set whenever at least one EditPart was seen, and that is the only way a
			// command gets added.
			if (cmdstack != null) {
				cmdstack.execute(clearCommand);
			}
		}

	}
	
}
