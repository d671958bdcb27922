/*
 * Action that switches the active workbench window to the studio perspective and then opens an
 * existing template through OpenTemplateHandler. The ID and text come from init, which the GEF
 * base constructor calls. The action is enabled regardless of selection.
 */
package com.torlavex.tpe.studio.actions.file;

import com.torlavex.tpe.studio.handlers.file.OpenTemplateHandler;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

///Acción Existente Plantilla	

public class OpenTemplateAction extends SelectionAction{
	

	//ID Acción
	public static String ID = "com.torlavex.tpe.studio.actions.insert.data.OpenTemplateAction"; //$NON-NLS-1$


	//Constructor acción
	public OpenTemplateAction(IWorkbenchPart part){
		super(part);		
	}


	//Inicialización Acción
	@Override
	protected void init(){
		setId(ID);		
		setText(StudioMessageBundle.getInstance().getMessage("actions.open_template")); //$NON-NLS-1$
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/etool16/open_template.gif"))); //$NON-NLS-1$
	}

	
	//Condición para habilitar acción
	@Override
	protected boolean calculateEnabled()
	{						
		return true;
	}

	
	//Ejecución acción
	@Override
	public void run(){
		// Both steps share one try block, and the perspective is shown first. If showPerspective
		// throws a WorkbenchException, control jumps to its catch and no template is opened.
		try {
			//Creación perspectiva TPE en caso de no estar previamete activa
			PlatformUI.getWorkbench().showPerspective("com.torlavex.tpe.studio.perspective", 
			PlatformUI.getWorkbench().getActiveWorkbenchWindow());

			//Ejecución handler OpenTemplateHandler
			new OpenTemplateHandler().execute(null);
		} 
		catch (ExecutionException e) {
			// Both catches log alike: the load message plus the exception text at info, then the
			// execute message with the stack trace at debug. Neither rethrows, so the user stays
			// where they were.
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.load.message") + e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e); //$NON-NLS-1$
		}
		catch (WorkbenchException e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.load.message") + e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(getClass()).log(Level.DEBUG,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e); //$NON-NLS-1$
		}
	}
}
