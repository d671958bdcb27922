/*
 * Toggles underline on the selected template elements through the "underline" property of their
 * "line" feature. calculateEnabled validates each node and stores in the checked state whether all
 * of them are already underlined. run reads that checked state to choose between clearing the
 * value and setting "true". It batches one ChangeFormatPropertyCommand per matching property into
 * one CompoundCommand, which is executed on the repository's command stack.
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

public class BasicFormattingUnderlineAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingUnderlineAction"; //$NON-NLS-1$
	/**
	 * Null when the part-only constructor is used, which leaves the action disabled.
	 */
	private List<AltairTemplateNode> nodes = null;
	
	public BasicFormattingUnderlineAction(IWorkbenchPart part) {
		super(part);
	}
	
	public BasicFormattingUnderlineAction(IWorkbenchPart part, List<AltairTemplateNode> nodes) {
		super(part);
		this.nodes = nodes;
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.basicFormattingSetUnderline")); //$NON-NLS-1$
	}
	
	/**
	 * A node that is null, is a page model, is not an Element, or lacks "underline" under "line"
	 * disables the action. Checked becomes true only when every underline value equals "true",
	 * ignoring case, so a mixed selection appears unchecked.
	 */
	@Override
	protected boolean calculateEnabled() {
		if(nodes == null) return false;
		if(nodes.size() == 0) return false;
		
		//check to see what boolean value it should be
		boolean isUnderline = true;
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
				boolean hasUnderline = false;
				for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
					if(feature.getTag().equals("line")) { //$NON-NLS-1$
						for (Property property : feature.getProperties()) {
							if(property.getName().equals("underline")) { //$NON-NLS-1$
								hasUnderline = true;
								if(!property.getValue().getRawValue().equalsIgnoreCase("true")) { //$NON-NLS-1$
									isUnderline = false;
								}
							}
						}
					}
				}
				if(!hasUnderline) {
					return false;
				}
			}
		}
		if(isUnderline) {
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
		CommandStack commandStack = StudioRepository.getInstance().getCommandStack();

		CompoundCommand command = new CompoundCommand();
		// The template objects are cast to Element without a check, which relies on
		// calculateEnabled having accepted every node.
		for (AltairTemplateNode node : nodes) {
			for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
				if(feature.getTag().equals("line")) { //$NON-NLS-1$
					for (Property property: feature.getProperties()) {
						if(property.getName().equals("underline")) { //$NON-NLS-1$
							// When checked, every node is already underlined, so the value is
							// cleared to an empty string. Otherwise all nodes get "true", so a
							// mixed selection ends fully underlined.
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
		// Nothing is pushed onto the stack when no underline property was found.
		if(command.size() > 0) {
			commandStack.execute(command);
		}
	}	   
}
