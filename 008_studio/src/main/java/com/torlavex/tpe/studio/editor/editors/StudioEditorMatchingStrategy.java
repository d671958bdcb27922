/*
 * Tells the workbench that an open editor matches a requested input whenever that editor's own
 * input is an AltairEditorInput, without looking at the input being opened, so an existing
 * template editor is reused instead of a second one being opened. An editor whose input cannot be
 * restored is logged and counted as no match.
 */
package com.torlavex.tpe.studio.editor.editors;

import com.torlavex.tpe.studio.editor.AltairEditorInput;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;

public class StudioEditorMatchingStrategy implements IEditorMatchingStrategy
{
   
   public StudioEditorMatchingStrategy()
   {
   }

	@Override
	public boolean matches(IEditorReference editorRef, IEditorInput input)
	{
		IEditorInput editorInput=null;
		try
		{
			editorInput=editorRef.getEditorInput();
			// The requested input parameter is never consulted; only the type of the open editor's
			// input decides the result.
			if(editorInput instanceof AltairEditorInput)
			{			
				return true;
			}
       
		}
		catch (PartInitException e)
		{
       	Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
       	Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
		}
		return false;
	}

}
