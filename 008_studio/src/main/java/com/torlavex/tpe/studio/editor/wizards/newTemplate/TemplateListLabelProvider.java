/*
 * Labels the selected-presets table: each element is cast to TemplateFile, shown by its name with
 * the open-template icon.
 */
package com.torlavex.tpe.studio.editor.wizards.newTemplate;

import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TemplateListLabelProvider extends LabelProvider {
	@Override
	public String getText(Object element) {
		return ((TemplateFile) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		return StudioImageLibrary.getImage("/icons/etool16/open_template.gif"); //$NON-NLS-1$
	}
}
