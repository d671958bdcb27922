/*
 * Lets the user pick a font color for the selected template elements in an SWT color dialog and
 * applies it as one undoable step. calculateEnabled checks that every node has a "font color"
 * property under a "font" feature, and it sets the checked state. run reads the current color when
 * exactly one node is selected and uses it to preset the dialog. It then queues a
 * ChangeFormatPropertyCommand for every matching property in a CompoundCommand and executes that
 * on the repository's command stack.
 */
package com.torlavex.tpe.studio.actions.formatting;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.awt.Color;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.ui.IWorkbenchPart;

public class BasicFormattingColorAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.BasicFormattingColorAction"; //$NON-NLS-1$
	/**
	 * Selection to act on. The part-only constructor leaves it null, and calculateEnabled then
	 * keeps the action disabled.
	 */
	private List<AltairTemplateNode> nodes = null;
	
	public BasicFormattingColorAction(IWorkbenchPart part) {
		super(part);
	}
	
	public BasicFormattingColorAction(IWorkbenchPart part, List<AltairTemplateNode> nodes) {
		super(part);
		this.nodes = nodes;
	}

	@Override
	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("actions.basicFormattingSetColor")); //$NON-NLS-1$
	}
	
	/**
	 * The action is enabled only when every node is non-null, is not a page model, is backed by an
	 * Element and has a "font color" property in a "font" feature. A single failing node disables
	 * the whole action. Checked becomes true only if every such property's raw value equals
	 * "true", ignoring case.
	 */
	@Override
	protected boolean calculateEnabled() {
		if(nodes == null) return false;
		if(nodes.size() == 0) return false;
		//check to see what color it should be
		boolean isColor = true;
		for (AltairTemplateNode node : nodes) {
			if(node == null) {
				return false;
			} 
			else if(node instanceof AltairPageModel) {
				return false;						
			} 
			else if(node.getTemplateObject() == null) {
				return false;
			} 
			else if(!(node.getTemplateObject() instanceof Element)) {
				return false;
			} 
			else { 
				boolean hasColor = false;
				for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
					if(feature.getTag().equals("font")) { //$NON-NLS-1$
						for (Property property : feature.getProperties()) {
							if(property.getName().equals("font color")) { //$NON-NLS-1$
								hasColor = true;
								if(!property.getValue().getRawValue().equalsIgnoreCase("true")) { //$NON-NLS-1$
									isColor = false;
								}
							}
						}
					}
				}
				if(!hasColor) {
					return false;
				}
			}
		}
		if(isColor) {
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
		String currentColor = ""; //$NON-NLS-1$
		String newColor = ""; //$NON-NLS-1$
		// A starting color is offered only for a single selection. With several nodes the dialog
		// opens with no preset.
		if(nodes.size() == 1) {
			for (Feature feature : ((Element) nodes.get(0).getTemplateObject()).getFormatInfo().getFeatures()) {
				if(feature.getTag().equals("font")) { //$NON-NLS-1$
					for (Property property: feature.getProperties()) {
						// Expression-valued colors are skipped because their raw value is not a
						// hex string that Color.decode below could read.
						if (property.getName().equals("font color") && //$NON-NLS-1$
						!(property.getValue().getContent() instanceof IExpression)) {
							currentColor = property.getValue().getRawValue();
						}
					}
				}
			}
		}
		ColorDialog colorDialog = new ColorDialog(Activator.getDisplay().getActiveShell());
		if (currentColor.length() > 0) {
			// The stored value is hex without a prefix. For example, "ff0000" decodes to 0xff0000,
			// which gives RGB(255,0,0) as the dialog's preset.
			Color color = Color.decode("0x" + currentColor); //$NON-NLS-1$
			RGB rgb = new RGB(color.getRed(), color.getGreen(), color.getBlue()); 
			colorDialog.setRGB(rgb);
		}
		// open returns null on cancel. newColor then stays empty and nothing is changed.
		RGB rgb = colorDialog.open();
		if (rgb != null) {
			Color c = new Color(rgb.red, rgb.green, rgb.blue);
			// getRGB packs alpha into the top byte, so the mask keeps only the 24 color bits. For
			// example, RGB(0,0,255) yields "ff", without leading zeros, and Color.decode reads
			// that back as 0x0000ff.
			newColor = Integer.toHexString(c.getRGB() & 0xFFFFFF);
		}
		if(newColor.length() > 0) {
			for (AltairTemplateNode node : nodes) {
				for (Feature feature : ((Element) node.getTemplateObject()).getFormatInfo().getFeatures()) {
					if(feature.getTag().equals("font")) { //$NON-NLS-1$
						for (Property property: feature.getProperties()) {
							if(property.getName().equals("font color")) { //$NON-NLS-1$
								Command command1 = new ChangeFormatPropertyCommand(node, property, newColor);
								command.add(command1);
							}
						}
					}
				}
			}
			// Nothing is pushed onto the stack when no node had a "font color" property.
			if(command.size() > 0) {
				commandStack.execute(command);
			}
		}
	}	   
}
