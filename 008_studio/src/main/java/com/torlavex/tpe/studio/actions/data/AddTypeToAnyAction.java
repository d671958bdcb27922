/*
 * Offers a cast for a node dragged in the data source tree. It is enabled only while the globally
 * held dragged object is a TreeNode that reports any or query. Running it lists the type
 * definitions of that node's schema in a SelectCastDialog. A confirmed choice is added to the node
 * as a child cast, and the shared tree viewer is refreshed so the new child shows.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.dialogs.SelectCastDialog;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;
import com.torlavex.tpe.studio.views.dataSource.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.xsd.XSDTypeDefinition;

public class AddTypeToAnyAction extends SelectionAction{

	public AddTypeToAnyAction(IWorkbenchPart obj) {
		super(obj);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.add_type_to_any"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/addDataSchema.gif")));
	}

	public static String ID  = "com.torlavex.tpe.studio.actions.insert.data.AddTypeToAnyAction";

	/**
	 * Reads whatever DragedObject currently holds rather than the selected edit parts, so
	 * enablement follows the dragged node and not the GEF selection.
	 */
	@Override
	protected boolean calculateEnabled() {
		Object draggedObj = DragedObject.getInstance().getDragedObject();
		if(draggedObj instanceof TreeNode) {
			TreeNode node = (TreeNode) draggedObj;
			if(node.isAny() || node.isQuery())
				return true;
		}
		
		return false;
		
	}

	@Override
	public void run() {
		Object draggedObj = DragedObject.getInstance().getDragedObject();
		
		List<String> nameList = new ArrayList<String>();
		
		if(draggedObj instanceof TreeNode) {
			TreeNode node = (TreeNode) draggedObj;
			// Without an element declaration the name list stays empty and the dialog still opens,
			// with no type names to pick.
			if(node.getElementDecl()!= null) {
				for(XSDTypeDefinition typeDef : node.getElementDecl().getSchema().getTypeDefinitions()) {
					nameList.add(typeDef.getName());
				}
			}
			SelectCastDialog selectCast = new SelectCastDialog(Activator.getDisplay().getActiveShell() , nameList);
			if(selectCast.open() == Dialog.OK) {
				node.addChildCast(selectCast.getResult());
				DragedObject.getInstance().getTreeViewer().refresh();
			}
		}
	}
}
