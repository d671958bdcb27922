/*
 * Chooses the delete command for an outline tree item by the type of its model. Master pages,
 * styles, data sources, schemas and variables each get their own command, and any other node is
 * removed through a DeleteManyCommand holding one DeleteCommand. Hosts that are not AltairTreePart
 * fall back to the superclass. AltairTreePart installs this policy in the component role, so its
 * items go through this choice.
 */
package com.torlavex.tpe.studio.editor.policies.tree;

import com.torlavex.tpe.studio.editor.commands.DeleteCommand;
import com.torlavex.tpe.studio.editor.commands.DeleteManyCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteDataSourceCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteMasterPageCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteSchemaCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteStyleCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteVariableCommand;
import com.torlavex.tpe.studio.editor.part.tree.AltairTreePart;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.SchemaModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class TreeComponentEditPolicy extends ComponentEditPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		Object host = getHost();
		if (host instanceof AltairTreePart)
		{
			AltairTreePart part = (AltairTreePart) host;
			// Checks run in this order and the first matching type wins, so a model matching more
			// than one type gets the earlier command.
			if (part.getModel() instanceof AltairMasterPageModel)
				return new DeleteMasterPageCommand((AltairMasterPageModel) part.getModel());
			else if(part.getModel() instanceof StyleModel)
				return new DeleteStyleCommand((StyleModel) part.getModel());
			else if (part.getModel() instanceof DataSourceModel)
				return new DeleteDataSourceCommand((DataSourceModel) part.getModel());
			else if (part.getModel() instanceof SchemaModel)
				return new DeleteSchemaCommand((SchemaModel) part.getModel());
			else if (part.getModel() instanceof VariableModel)
		        return new DeleteVariableCommand((VariableModel) part.getModel());
			else{
				// The fallback casts the model to AltairTemplateNode, which AltairTreePart also
				// assumes.
				DeleteManyCommand deleteMany = new DeleteManyCommand();
				deleteMany.add(new DeleteCommand((AltairTemplateNode) part.getModel()));
				
			return deleteMany;
			}
		}
		return super.createDeleteCommand(deleteRequest);
	}

	public Command getCommand(Request request) {
		return super.getCommand(request);
	}

}
