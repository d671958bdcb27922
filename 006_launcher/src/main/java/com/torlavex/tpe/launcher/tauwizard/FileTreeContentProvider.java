/*
 * Feeds a JFace tree with FileWrapper nodes, showing only directories and files whose names end in
 * .dta or .dsx. A wrapper that holds a child shows just that one child, so the tree can present a
 * single chosen path. Otherwise the wrapper's file is listed through the filter and each entry is
 * wrapped anew on every call. getElements builds the top level by the same rule that getChildren
 * uses for each expanded node.
 */
package com.torlavex.tpe.launcher.tauwizard;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 
 * Content provider for the FileTree page in 
 * the Altair wizard
 * 
 *
 */
public class FileTreeContentProvider implements ITreeContentProvider
{
	/**
	 * Directories pass so the user can descend into them; the suffix test is case-sensitive, so a
	 * file named A.DTA is hidden.
	 */
	private FileFilter filter = new FileFilter()
	{
		public boolean accept(File file)
		{
			if(file.isDirectory() || file.getName().endsWith(".dta") || file.getName().endsWith(".dsx"))
			{
				return true;
			}
			return false;
		}
	};
	
	public void dispose()
	{	
		//TODO do we need to dispose anything?
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		//TODO determine if we need anything here
	}

	public Object[] getChildren(Object parentElement)
	{
		List<FileWrapper> files = new ArrayList<FileWrapper>();
		
		if(((FileWrapper)parentElement).getChild() == null)
		{
			File[] listed = ((FileWrapper)parentElement).getFile().listFiles(filter);
			// listFiles returns null when the file is not a readable directory; that becomes an
			// empty loop and so no children.
			for (File file : listed != null ? listed : new File[0]) 
			{
				files.add(new FileWrapper(file));
			}
		}
		else
		{
			files.add(((FileWrapper)parentElement).getChild());
		}
		
		if(files.isEmpty())
		{
			return new Object[0];
		}
		
		return files.toArray();
	}

	public Object getParent(Object element)
	{
		return ((FileWrapper)element).getFile().getParentFile();
	}

	public boolean hasChildren(Object element)
	{
		File[] files = null;
		// Answers from the child when one is set; otherwise it lists without the filter, so any
		// entry at all makes the node expandable.
		if(((FileWrapper)element).getChild() != null)
		{
			files = new File[] {((FileWrapper)element).getChild().getFile()}; 
		}
		else
		{
			File file = ((FileWrapper)element).getFile();
			files = file.listFiles();
		}
		
		if(files != null && (files.length > 0))
		{
			return true;
		}
		
		return false;
	}

	public Object[] getElements(Object inputElement)
	{
		List<FileWrapper> files = new ArrayList<FileWrapper>();
		
		if(((FileWrapper)inputElement).getChild() == null)
		{
			for (File file : ((FileWrapper)inputElement).getFile().listFiles(filter)) 
			{
				files.add(new FileWrapper(file));
			}
		}
		else
		{
			files.add(((FileWrapper)inputElement).getChild());
		}
		
		if(files.isEmpty())
		{
			return new Object[0];
		}
		
		return files.toArray();
	}
}
