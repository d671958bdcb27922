/*
 * Labels the preset tree's File elements by file name, with a folder icon for directories and a
 * template icon for other files. Every element must be a File, or the cast throws.
 */
package com.torlavex.tpe.studio.editor.wizards.newTemplate;

import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TemplateLabelProvider extends LabelProvider {
	@Override
	public Image getImage(Object element) {
		if (((File) element).isDirectory()) {
			return StudioImageLibrary.getImage("/icons/folder_closed.ico"); //$NON-NLS-1$
		}
		return StudioImageLibrary.getImage("/icons/etool16/new_template.gif"); //$NON-NLS-1$
	}

	@Override
	public String getText(Object element) {
		return ((File) element).getName();
	}
}
