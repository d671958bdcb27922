/*
 * Menu and toolbar action that starts a new template by running NewTemplateHandler with no event.
 * Its label and icon come from the studio message bundle and image library. The GEF base
 * constructor calls init, so the ID, text and image are set as soon as the action exists.
 */
package com.torlavex.tpe.studio.actions.file;

import com.torlavex.tpe.studio.handlers.file.NewTemplateHandler;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

///Acción Nueva Plantilla	

public class NewTemplateAction extends SelectionAction{
	

	//ID Acción
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.NewTemplateAction"; //$NON-NLS-1$


	//Constructor acción
	public NewTemplateAction(IWorkbenchPart part){
		super(part);		
	}


	//Inicialización Acción
	@Override
	protected void init(){
		setId(ID);		
		setText(StudioMessageBundle.getInstance().getMessage("actions.new_template_document")); //$NON-NLS-1$
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/new_template.gif"))); //$NON-NLS-1$
	}

	
	//Condición para habilitar acción
	@Override
	protected boolean calculateEnabled()
	{						
		// Always enabled, since the result depends on neither the selection nor the part.
		return true;
	}

	
	//Ejecución acción
	@Override
	public void run(){
		try {
			// execute receives null as its ExecutionEvent. A failure is logged twice, the message
			// at info and the stack trace at debug, and is not rethrown.
			new NewTemplateHandler().execute(null);
		} catch (ExecutionException e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e); //$NON-NLS-1$
		}
	}
}
