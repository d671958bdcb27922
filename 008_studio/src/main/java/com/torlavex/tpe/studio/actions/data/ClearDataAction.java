/*
 * Runs a ClearDataCommand on a selected template element when that element has children or
 * properties carrying data. calculateEnabled rejects empty, page and metadata selections and nodes
 * without a template object. It then walks the element with GetElementChildrenWithDataVisitor and
 * enables the action only if that visit found at least one element or property. run wraps the
 * selected node in the command and executes it on the studio command stack.
 */
package com.torlavex.tpe.studio.actions.data;

import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.visitor.GetElementChildrenWithDataVisitor;
import com.torlavex.tpe.studio.actions.ActionUtils;
import com.torlavex.tpe.studio.editor.commands.ClearDataCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMetadataModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class ClearDataAction extends SelectionAction{

	public static String ID  = "com.torlavex.tpe.studio.actions.insert.data.ClearDataAction";

	public ClearDataAction(IWorkbenchPart obj) {
		super(obj);
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.clear_data"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/addDataSchema.gif")));
	}

	@Override
	protected boolean calculateEnabled() {
		AltairTemplateNode currentObj = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());

		if(currentObj==null) 
			return false;

		if(currentObj instanceof AltairPageModel)
			return false;

		if(currentObj instanceof AltairMetadataModel)
			return false;

		if(currentObj.getTemplateObject() == null)
			return false;

		// Only an Element template object is visited; any other kind of template object leaves the
		// action disabled.
		if(currentObj.getTemplateObject() instanceof Element) {
			Element element = (Element)currentObj.getTemplateObject();
			GetElementChildrenWithDataVisitor clearElements = new GetElementChildrenWithDataVisitor();
			// The visitor fills its element and property lists during this call, so they are read
			// only afterwards. For example, an element with no data children but one data property
			// still yields true.
			element.visit(null, clearElements);
			if(clearElements.getElements().size() > 0 )
				return true;
			if(clearElements.getProperties().size() > 0)
				return true; 
		}
		return false;
	}

	@Override
	public void run() {
		
		// No re-check happens here; run expects calculateEnabled to have confirmed a suitable
		// node.
		AltairTemplateNode currentObj = ActionUtils.getFirstModelFromSelectionChecked(getSelectedObjects());
		CommandStack cs = StudioRepository.getInstance().getCommandStack();
		Command cmd = new ClearDataCommand(currentObj);
		cs.execute(cmd);
		
	}
	
}
