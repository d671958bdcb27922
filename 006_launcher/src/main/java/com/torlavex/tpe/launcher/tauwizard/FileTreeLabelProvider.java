package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.launcher.app.Activator;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Label provider for the FileTree page in
 * the Altair wizard
 * 
 *
 */
public class FileTreeLabelProvider extends LabelProvider 
{
	@Override
	public Image getImage(Object element)
	{
		// Icon by kind: folders, then .dsx, then .dta files; any other file gets no icon.
		if(((FileWrapper)element).getFile().isDirectory())
		{
		    return getSharedImage("/icons/folder_closed.ico");
		}
		else if(((FileWrapper)element).getFile().getName().endsWith(".dsx"))
		{
			return getSharedImage("/icons/XPM/TPE_Launcher_16.gif");
		}
		else if(((FileWrapper)element).getFile().getName().endsWith(".dta"))
		{
			return getSharedImage("/icons/XPM/TPE_DocStudio_16.gif");
		}
		
		return null;
	}

	// Each icon is made once and kept in the plug-in's image registry, which disposes of it.
	private Image getSharedImage(String path)
	{
		ImageRegistry registry = Activator.getDefault().getImageRegistry();
		if (registry.get(path) == null)
		{
			registry.put(path, Activator.getImageDescriptor(path));
		}
		return registry.get(path);
	}

	@Override
	public String getText(Object element)
	{
		// The label is the bare file name, without its path.
		return (((FileWrapper)element).getFile().getName());
	}

}
