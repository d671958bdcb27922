/*
 * Labels wizard tree items with the name and image of each IWizardTreeNode; elements of any other
 * type make the casts throw.
 */
package com.torlavex.tpe.studio.editor.wizards;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class WizardTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((IWizardTreeNode)element).getName();
	}

	@Override
	public Image getImage(Object element) {
		return ((IWizardTreeNode)element).getImage();
	}

}
