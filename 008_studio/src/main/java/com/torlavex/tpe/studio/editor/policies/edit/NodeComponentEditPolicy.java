/*
 * Supplies the delete command for graphical edit parts. When the host is an AltairEditPart, its
 * model node is wrapped in a single DeleteCommand inside a DeleteManyCommand; other hosts get the
 * superclass behaviour.
 */
package com.torlavex.tpe.studio.editor.policies.edit;

import com.torlavex.tpe.studio.editor.commands.DeleteCommand;
import com.torlavex.tpe.studio.editor.commands.DeleteManyCommand;
import com.torlavex.tpe.studio.editor.part.edit.AltairEditPart;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class NodeComponentEditPolicy extends ComponentEditPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		Object host = getHost();
		if (host instanceof AltairEditPart) {
			AltairEditPart part = (AltairEditPart) host;
			DeleteManyCommand deleteMany = new DeleteManyCommand();
			// The host's model must be an AltairTemplateNode, otherwise the cast throws.
			deleteMany.add(new DeleteCommand((AltairTemplateNode) part.getModel()));
			return deleteMany;
		}
		return super.createDeleteCommand(deleteRequest);
	}

	public Command getCommand(Request request) {
		return super.getCommand(request);
	}

}
