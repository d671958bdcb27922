/*
 * Toggles italic on the selected template elements through the "italic" property of their "font"
 * feature. calculateEnabled validates every node and stores in the checked state whether all of
 * them are already italic. run reads that checked state to choose between clearing the value and
 * setting "true". It batches one ChangeFormatPropertyCommand per matching property into a single
 * CompoundCommand, which is executed on the repository's command stack.
 */
package com.torlavex.tpe.studio.actions.formatting;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class BasicFormattingItalicAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingItalicAction";  //$NON-NLS-1$
	/**
	 * Null when the action is built with the part-only constructor, which keeps it disabled.
	 */
	private List<AltairTemplateNode> nodes = null;
	
	public BasicFormattingItalicAction(IWorkbenchPart part) {
		super(part);
	}
	
	public BasicFormattingItalicAction(IWorkbenchPart part, List<AltairTemplateNode> nodes) {
		super(part);
		this.nodes = nodes;
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.basicFormattingSetItalic")); //$NON-NLS-1$
	}
	
	/**
	 * A node that is null, is a page model, is not an Element, or lacks an "italic" property under
	 * "font" disables the action. Checked is true only if every italic value equals "true",
	 * ignoring case, so a mixed selection shows as unchecked.
	 */
	@Override
	protected boolean calculateEnabled() {
		if(nodes == null) return false;
		if(nodes.size() == 0) return false;
		
		//check to see what boolean value it should be
		boolean isItalic = true;
		for (AltairTemplateNode node : nodes) {
			if(node == null) {
				return false;
			} else if(node instanceof AltairPageModel) {
				return false;						
			} else if(node.getTemplateObject() == null) {
				return false;
			} else if(!(node.getTemplateObject() instanceof Element)) {
				return false;
			} else { 
				boolean hasItalic = false;
				for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
					if(feature.getTag().equals("font")) { //$NON-NLS-1$
						for (Property property : feature.getProperties()) {
							if(property.getName().equals("italic")) { //$NON-NLS-1$
								hasItalic = true;
								if(!property.getValue().getRawValue().equalsIgnoreCase("true")) { //$NON-NLS-1$
									isItalic = false;
								}
							}
						}
					}
				}
				if(!hasItalic) {
					return false;
				}
			}
		}
		if(isItalic) {
			setChecked(true);
		} else {
			setChecked(false);
		}
		return true;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void run() {
		// run does not re-check the nodes; it relies on calculateEnabled having accepted them, so
		// every template object casts to Element.
		CommandStack commandStack = StudioRepository.getInstance().getCommandStack();

		CompoundCommand command = new CompoundCommand();
		for (AltairTemplateNode node : nodes) {
			for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
				if(feature.getTag().equals("font")) { //$NON-NLS-1$
					for (Property property: feature.getProperties()) {
						if(property.getName().equals("italic")) { //$NON-NLS-1$
							// Checked means all nodes were italic, so the toggle clears each value
							// with an empty string. Otherwise every node is set to "true", which
							// makes a mixed selection fully italic.
							String value = "true";
							if(isChecked()) {
								value = "";
							}
							Command command1 = new ChangeFormatPropertyCommand(node, property, value);
							command.add(command1);
						}
					}
				}
			}

		}
		// Nothing is pushed onto the stack when no "italic" property was found.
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
