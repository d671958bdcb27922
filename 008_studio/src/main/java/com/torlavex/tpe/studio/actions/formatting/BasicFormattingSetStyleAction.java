/*
 * Applies a named style to the selected template elements by changing the "style name" property of
 * their "common" feature. The constructor stores the style name and also uses it as the action's
 * menu text. calculateEnabled requires every node to be an Element that carries that property. run
 * builds one ChangeFormatPropertyCommand per matching property into a CompoundCommand, takes its
 * label from the first node's command, and executes it on the repository's command stack.
 */
package com.torlavex.tpe.studio.actions.formatting;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.repository.StudioRepository;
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

public class BasicFormattingSetStyleAction extends SelectionAction {

	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingSetStyleAction";  //$NON-NLS-1$
	/**
	 * Value that run writes into each "style name" property. setStyleName changes this value but
	 * not the text set in the constructor.
	 */
	private String styleName;
	private List<AltairTemplateNode> nodes = null;
	
	public BasicFormattingSetStyleAction(IWorkbenchPart part) {
		super(part);
	}

	public BasicFormattingSetStyleAction(IWorkbenchPart part, List<AltairTemplateNode> nodes, String styleName) {
		super(part);
		this.styleName = styleName;
		// The text is set after super returns because init, which the superclass constructor
		// calls, sets only the id and icon.
		setText(this.styleName);
		this.nodes = nodes;
	}

	@Override
	protected void init() {
		setId(ID);
		setImageDescriptor(ImageDescriptor.createFromImage(StudioConstants.styleIcon));
	}
	
	/**
	 * The action is enabled only if the list is non-empty and every node is a non-page Element
	 * with a "style name" property. No checked state is kept.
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
				boolean hasStyle = false;
				for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
					if(feature.getTag().equals("common")) { //$NON-NLS-1$
						for (Property property: feature.getProperties()) {
							if(property.getName().equals("style name")) { //$NON-NLS-1$
								hasStyle = true;
							}
						}
					}
				}
				if(!hasStyle) {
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
		CommandStack commandStack = StudioRepository.getInstance().getCommandStack();

		CompoundCommand command = new CompoundCommand();
		for (AltairTemplateNode node : nodes) {
			for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
				if(feature.getTag().equals("common")) { //$NON-NLS-1$
					for (Property property: feature.getProperties()) {
						if(property.getName().equals("style name")) { //$NON-NLS-1$
							Command command1 = new ChangeFormatPropertyCommand(node, property, styleName);
							command.add(command1);
							// The compound command takes the label of a command built for the
							// first node in the list. If that node has several "style name"
							// properties, the last one's label wins.
							if(nodes.indexOf(node) == 0) { //to pick the right label for the command
								command.setLabel(command1.getLabel());
							}
						}
					}
				}
			}

		}
		// An empty compound command is never executed.
		if(command.size() > 0) {
			commandStack.execute(command);
		}
	}	  	
	
	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	
	/**
	 * Makes the protected workbench part reachable from callers outside the action hierarchy.
	 */
	public IWorkbenchPart getActionWorkbenchPart() {
		return getWorkbenchPart();
	}
}
