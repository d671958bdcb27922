/*
 * Deletes a template variable unless the template still references it by name. canExecute walks
 * the template with a TemplateItemRefListVisitor, whose map links names to sets of referring
 * items. execute and undo then remove and reinsert the VariableModel through the repository model,
 * keeping the int from removeVariable, and redo runs execute again by GEF's default.
 */
package com.torlavex.tpe.studio.editor.commands.data;

import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.visitor.TemplateItemRefListVisitor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import java.util.Set;

import org.eclipse.gef.commands.Command;

public class DeleteVariableCommand extends Command {

	private int index = 0;
	private VariableModel model = null;
	
	public DeleteVariableCommand(VariableModel object) {
		super();
		this.model = object;
		setLabel(StudioMessageBundle.getInstance().getMessage("commands.delete_variable")); //$NON-NLS-1$
	}

	@Override
	public boolean canExecute() {
		
		TemplateItemRefListVisitor visitor = new TemplateItemRefListVisitor(16);
		StudioRepository.getInstance().getTemplate().visit(null, visitor);
	
		if (visitor.getItemListMap() != null){

			String varName = ((TemplateVariable) model.getTemplateObject()).getName();
	
			// A null map, no entry for the name, or an empty set all leave the delete allowed;
			// only a non-empty set blocks it.
			if (visitor.getItemListMap() != null && visitor.getItemListMap().get(varName) != null){
			
				Set theList = (Set) visitor.getItemListMap().get(varName);
			
				if (theList.size() > 0)
					return false;
			}
		}
		return true;
	}
	
	public void execute() {
		index = StudioRepository.getInstance().getModel().removeVariable(model);
	}

	public void undo() {
		StudioRepository.getInstance().getModel().addVariable(model,index);
	}
	
}
