/*
 * Assigns a named master page to the selected template elements by changing the "masterpage"
 * property of their "common" feature. The action's text is the master page name given to the
 * constructor. calculateEnabled accepts only elements that carry the property and whose tree root
 * is not a master page model. run batches one ChangeFormatPropertyCommand per matching property
 * into a CompoundCommand. It names that command after the first node's change and executes it on
 * the repository's command stack.
 */
package com.torlavex.tpe.studio.actions.formatting;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.utils.StudioConstants;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

public class BasicFormattingSetMasterPageAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingSetMasterPageAction";  //$NON-NLS-1$
	/**
	 * Value written into each masterpage property. It is also shown as the action's text.
	 */
	private String masterPageName;
	private List<AltairTemplateNode> nodes = null;
	
	public BasicFormattingSetMasterPageAction(IWorkbenchPart part) {
		super(part);
	}
	
	public BasicFormattingSetMasterPageAction(IWorkbenchPart part, List<AltairTemplateNode> nodes, String masterPageName) {
		super(part);
		this.masterPageName = masterPageName;
		this.nodes = nodes;
		// init runs inside the superclass constructor and sets only the id and icon, so the text
		// is set here, once the name is stored.
		setText(this.masterPageName);
	}

	@Override
	protected void init() {
		setId(ID);
		setImageDescriptor(ImageDescriptor.createFromImage(StudioConstants.masterPageIcon));
	}
	
	/**
	 * No checked state is computed here. The action is simply enabled when every node qualifies,
	 * and disabled for a null or empty list.
	 */
	@Override
	protected boolean calculateEnabled() {
		if(nodes == null) return false;
		if(nodes.size() == 0) return false;
		for (AltairTemplateNode node : nodes) {
			if(node instanceof AltairPageModel) {
				return false;						
			} else if(node.getTemplateObject() == null) {
				return false;
			} else if(!(node.getTemplateObject() instanceof Element)) {
				return false;
			} else { 
				//it has to be under a PageModel for the masterPage property to work
				//in this case the master page should not be shown for the master pages themselves
				AltairTemplateNode tempNode = node;
				// Climbs to the root of the tree. For example, an element inside a master page
				// ends at that AltairMasterPageModel, which disables the action so a master page
				// cannot be assigned within one.
				while(tempNode.getParent() != null) {
					tempNode = tempNode.getParent();
				}
				if(tempNode instanceof AltairMasterPageModel) {
					return false;
				}
				boolean hasMasterPage = false;
				for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
					if(feature.getTag().equals("common")) { //$NON-NLS-1$
						for (Property property: feature.getProperties()) {
							if(property.getName().equals("masterpage")) { //$NON-NLS-1$
								hasMasterPage = true;
							}
						}
					}
				}
				if(!hasMasterPage) {
					return false;
				}
			}
		}
		return true;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void run() {
		// Because calculateEnabled has already accepted every node, each template object can be
		// cast to Element here.
		CommandStack commandStack = StudioRepository.getInstance().getCommandStack();

		CompoundCommand command = new CompoundCommand();
		for (AltairTemplateNode node : nodes) {
			for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
				if(feature.getTag().equals("common")) { //$NON-NLS-1$
					for (Property property: feature.getProperties()) {
						if(property.getName().equals("masterpage")) { //$NON-NLS-1$
							Command command1 = new ChangeFormatPropertyCommand(node, property, masterPageName);
							command.add(command1);
							// Only the commands built for the node at index 0 set the label, so
							// the undo entry is named after that node's change. If that node has
							// several masterpage properties, the last one's label is kept.
							if(nodes.indexOf(node) == 0) { //to pick the right label for the command
								command.setLabel(command1.getLabel());
							}
						}
					}
				}
			}

		}
		// Nothing is executed when no masterpage property was found.
		if(command.size() > 0) {
			commandStack.execute(command);
		}
	}	  

	/**
	 * Makes the protected workbench part reachable from callers outside the action hierarchy.
	 */
	public IWorkbenchPart getActionWorkbenchPart() {
		return getWorkbenchPart();
	}

}
