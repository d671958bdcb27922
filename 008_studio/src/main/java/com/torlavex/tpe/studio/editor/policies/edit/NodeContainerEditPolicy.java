/*
 * Answers container requests for parts whose children are moved out or created inside.
 */
package com.torlavex.tpe.studio.editor.policies.edit;

import com.torlavex.tpe.studio.editor.commands.DeleteCommand;
import com.torlavex.tpe.studio.editor.commands.DeleteManyCommand;
import com.torlavex.tpe.studio.editor.part.edit.AltairEditPart;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class NodeContainerEditPolicy extends ContainerEditPolicy {

	
	/**
	 * Orphaning is expressed as deletion: each AltairEditPart in the request adds a DeleteCommand
	 * for its model, and other parts are skipped. The batch carries the "commands.move" message as
	 * its label. An empty request returns null, so no command is offered.
	 */
	protected Command getOrphanChildrenCommand(GroupRequest request) {
		List objects = request.getEditParts();
		if (objects.size() > 0 ) {
			DeleteManyCommand deleteMany = new DeleteManyCommand();
			deleteMany.setLabel(StudioMessageBundle.getInstance().getMessage("commands.move"));
			for (Object o : objects) {
				if (o instanceof AltairEditPart) {
					AltairEditPart part = (AltairEditPart) o;
 					// Requires the model to be an AltairElementModel, otherwise the cast throws.
 					AltairElementModel model = (AltairElementModel) part.getModel();
 					DeleteCommand deleteCommand = new DeleteCommand(model);
 					deleteMany.add(deleteCommand);
				}
			}
			return deleteMany;
		}
		return null;
	}
	protected Command getCreateCommand(CreateRequest request) {	
		return null;
	}
}
