/*
 * Forwards studio template and document-specification events to the launcher by executing Eclipse
 * commands through the workbench handler service. Every public method repeats one sequence: obtain
 * the handler and command services, read a parameter declared on a studio-side command, bind one
 * string value to it, wrap the launcher-side command with that single parameterization and execute
 * it. The four template methods first return when the "synchTemplate" preference is
 * "choiceNoSynch", while openDocumentSpecification and setLauncherRunMode run regardless. No
 * failure reaches the caller: lookup problems are logged at info and debug level, and execution
 * problems at error level with the stack trace.
 */
package com.torlavex.tpe.studio.handlers;

import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Class to handle the launcher synchronize with studio 
 *
 */
public class LauncherInteraction {

	/**
	 * Tells the launcher to open the template at tmplPath, which is sent unchanged as the single
	 * parameter value.
	 */
	public static void setTemplate(String tmplPath) {
		// Synchronisation is opt-out: only the exact stored value "choiceNoSynch" suppresses the
		// call, and any other value lets it proceed.
		if(Activator.getDefault().
				getPreferenceStore().getString("synchTemplate").
				equals("choiceNoSynch")) 
			return;
		// Both services come from the workbench, and a null from either helper makes the method
		// return without sending anything.
		IHandlerService handlerService = getHandlerService();
		if (handlerService == null)
			return;
		
		ICommandService service = getCommandService();
		if (service == null)
			return;

		IParameter param = null;

		// The parameter definition is read from the studio command, but the command actually
		// executed is the launcher one, so both ids must be defined for the launcher to receive
		// the call.
		Command studioCommand = service.getCommand("com.torlavex.altair.studio.commands.OpenTemplateCommand"); //$NON-NLS-1$
		Command tpeCommand = service.getCommand("com.torlavex.altair.tpe.commands.OpenTemplate"); //$NON-NLS-1$
		
		try {
			// Throws NotDefinedException when the studio command is not defined; that case is
			// logged and leaves param null, which ends the method below.
			param = studioCommand.getParameter("tpe.setTemplate"); //$NON-NLS-1$
		} catch (NotDefinedException e) {
			Logger.getLogger(LauncherInteraction.class).info(
					StudioMessageBundle.getInstance().getMessage(
					"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(LauncherInteraction.class).debug(e);
		}
		// An undeclared studio command or parameter leaves nothing to pass on.
		if (param == null)
			return;
		Parameterization[] para =new Parameterization[1];
		// The parameterization binds the looked-up parameter to tmplPath, so the launcher handler
		// receives the path under the id "tpe.setTemplate".
		Parameterization parameterization = new Parameterization(param, tmplPath);
		para[0] = parameterization;
		ParameterizedCommand parmCommand = new ParameterizedCommand(tpeCommand,para);

		try {
			// A null trigger means no SWT event is attached. Each of the four checked exceptions
			// goes to logExecuteFailure, so a missing, disabled or unhandled launcher command, or
			// a failing handler, only produces an error log entry.
			handlerService.executeCommand(parmCommand, null);
		} catch (NotDefinedException e) {
			logExecuteFailure(e);
		} catch (NotEnabledException e) {
			logExecuteFailure(e);
		} catch (NotHandledException e) {
			logExecuteFailure(e);
		} catch (ExecutionException e) {
			logExecuteFailure(e);
		}
	}

	/**
	 * Asks the launcher to close its document specification, and unlike setTemplate it carries no
	 * caller data.
	 */
	public static void closeTemplate() {
		if(Activator.getDefault().
				getPreferenceStore().getString("synchTemplate").
				equals("choiceNoSynch")) 
			return;
		IHandlerService handlerService = getHandlerService();
		if (handlerService == null)
			return;
		
		ICommandService service = getCommandService();
		if (service == null)
			return;

		IParameter param = null;

		Command studioCommand = service.getCommand("com.torlavex.altair.studio.commands.CloseDocSpecCommand"); //$NON-NLS-1$
		Command tpeCommand = service.getCommand("com.torlavex.altair.tpe.commands.CloseDocSpecification"); //$NON-NLS-1$
		
		try {
			param = studioCommand.getParameter("tpe.closeDocumentSpecification"); //$NON-NLS-1$
		} catch (NotDefinedException e) {
			Logger.getLogger(LauncherInteraction.class).info(
					StudioMessageBundle.getInstance().getMessage(
					"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(LauncherInteraction.class).debug(e);			
		}
		// An undeclared studio command or parameter leaves nothing to pass on.
		if (param == null)
			return;
		Parameterization[] parameterizations =new Parameterization[1];
		// The fixed value "closeDocSpec" is sent as the value of the
		// "tpe.closeDocumentSpecification" parameter.
		Parameterization parameterization = new Parameterization(param, "closeDocSpec");
		parameterizations[0] = parameterization;
		ParameterizedCommand parmCommand = new ParameterizedCommand(tpeCommand,parameterizations);

		try {
			handlerService.executeCommand(parmCommand, null);
		} catch (NotDefinedException e) {
			logExecuteFailure(e);
		} catch (NotEnabledException e) {
			logExecuteFailure(e);
		} catch (NotHandledException e) {
			logExecuteFailure(e);
		} catch (ExecutionException e) {
			logExecuteFailure(e);
		}
	}
	
	/**
	 * Tells the launcher a new template was created, using the same preference check and command
	 * sequence as closeTemplate.
	 */
	public static void newTemplate() {
		if(Activator.getDefault().
				getPreferenceStore().getString("synchTemplate").
				equals("choiceNoSynch")) 
			return;
		IHandlerService handlerService = getHandlerService();
		if (handlerService == null)
			return;
		ICommandService service = getCommandService();
		if (service == null)
			return;
		IParameter param = null;
		
		Command studioCommand = service.getCommand("com.torlavex.altair.studio.commands.NewTemplateCommand"); //$NON-NLS-1$
		Command tpeCommand = service.getCommand("com.torlavex.altair.tpe.commands.NewDocSpecification"); //$NON-NLS-1$

		try {
			param = studioCommand.getParameter("tpe.newDocumentSpecification"); //$NON-NLS-1$
		} catch (NotDefinedException e) {
			Logger.getLogger(LauncherInteraction.class).info(
					StudioMessageBundle.getInstance().getMessage(
					"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(LauncherInteraction.class).debug(e);
		}
		// An undeclared studio command or parameter leaves nothing to pass on.
		if (param == null)
			return;
		Parameterization[] parameterizations =new Parameterization[1];
		// As in closeTemplate, the parameter carries a fixed marker, "newTemplate", rather than a
		// path.
		Parameterization parameterization = new Parameterization(param, "newTemplate");
		parameterizations[0] = parameterization;
		ParameterizedCommand parmCommand = new ParameterizedCommand(tpeCommand,parameterizations);

		try {
			handlerService.executeCommand(parmCommand, null);
		} catch (NotDefinedException e) {
			logExecuteFailure(e);
		} catch (NotEnabledException e) {
			logExecuteFailure(e);
		} catch (NotHandledException e) {
			logExecuteFailure(e);
		} catch (ExecutionException e) {
			logExecuteFailure(e);
		}
	}

	/**
	 * Sends tmplPath to the launcher's update-document-specification command, gated by the same
	 * synchronisation preference as setTemplate.
	 */
	public static void updateDocumentSpecification(String tmplPath) {
		if(Activator.getDefault().
				getPreferenceStore().getString("synchTemplate").
				equals("choiceNoSynch")) 
			return;
		IHandlerService handlerService = getHandlerService();
		if (handlerService == null)
			return;
		
		ICommandService service = getCommandService();
		if (service == null)
			return;

		IParameter param = null;

		Command studioCommand = service.getCommand("com.torlavex.altair.studio.commands.UpdateDocSpecCommand"); //$NON-NLS-1$
		Command tpeCommand = service.getCommand("com.torlavex.altair.tpe.commands.UpdateDocSpecification"); //$NON-NLS-1$
		
		try {
			param = studioCommand.getParameter("tpe.updateDocumentSpecification"); //$NON-NLS-1$
		} catch (NotDefinedException e) {
			Logger.getLogger(LauncherInteraction.class).info(
					StudioMessageBundle.getInstance().getMessage(
					"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(LauncherInteraction.class).debug(e);			
		}
		// An undeclared studio command or parameter leaves nothing to pass on.
		if (param == null)
			return;
		Parameterization[] parameterizations =new Parameterization[1];
		Parameterization parameterization = new Parameterization(param, tmplPath);
		parameterizations[0] = parameterization;
		ParameterizedCommand parmCommand = new ParameterizedCommand(tpeCommand,parameterizations);

		try {
			handlerService.executeCommand(parmCommand, null);
		} catch (NotDefinedException e) {
			logExecuteFailure(e);
		} catch (NotEnabledException e) {
			logExecuteFailure(e);
		} catch (NotHandledException e) {
			logExecuteFailure(e);
		} catch (ExecutionException e) {
			logExecuteFailure(e);
		}	
	}

	/**
	 * Sends docSpecPath to the launcher's open command. There is no synchTemplate check here, so
	 * it runs even when template synchronisation is switched off.
	 */
	public static void openDocumentSpecification(
			String docSpecPath) {

		IHandlerService handlerService = getHandlerService();
		if (handlerService == null)
			return;

		ICommandService service = getCommandService();
		if (service == null)
			return;

		IParameter param = null;

		Command studioCommand = service.getCommand("com.torlavex.altair.studio.commands.OpenDocumentSpecification"); //$NON-NLS-1$
		Command tpeCommand = service.getCommand("com.torlavex.altair.tpe.commands.OpenDocumentSpecification"); //$NON-NLS-1$
		
		try {
			param = studioCommand.getParameter("tpe.openDocumentSpecification"); //$NON-NLS-1$
		} catch (NotDefinedException e) {
			Logger.getLogger(LauncherInteraction.class).info(
					StudioMessageBundle.getInstance().getMessage(
					"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(LauncherInteraction.class).debug(e);			
		}
		// An undeclared studio command or parameter leaves nothing to pass on.
		if (param == null)
			return;
		Parameterization[] parameterizations =new Parameterization[1];
		Parameterization parameterization = new Parameterization(param, docSpecPath);
		parameterizations[0] = parameterization;
		ParameterizedCommand parmCommand = new ParameterizedCommand(tpeCommand,parameterizations);

		try {
			handlerService.executeCommand(parmCommand, null);
		} catch (NotDefinedException e) {
			logExecuteFailure(e);
		} catch (NotEnabledException e) {
			logExecuteFailure(e);
		} catch (NotHandledException e) {
			logExecuteFailure(e);
		} catch (ExecutionException e) {
			logExecuteFailure(e);
		}		
	}

	/**
	 * Switches the launcher to run mode. Like openDocumentSpecification it ignores the
	 * synchTemplate preference, and it sends the fixed value "setLauncherRunMode".
	 */
	public static void setLauncherRunMode() {
		IHandlerService handlerService = getHandlerService();
		if (handlerService == null)
			return;
		
		ICommandService service = getCommandService();
		if (service == null)
			return;

		IParameter param = null;

		Command studioCommand = service.getCommand("com.torlavex.altair.studio.commands.SetLauncherRunMode"); //$NON-NLS-1$
		Command tpeCommand = service.getCommand("com.torlavex.altair.tpe.commands.SetLauncherRunMode"); //$NON-NLS-1$
		
		try {
			param = studioCommand.getParameter("tpe.setLauncherRunMode"); //$NON-NLS-1$
		} catch (NotDefinedException e) {
			Logger.getLogger(LauncherInteraction.class).info(
					StudioMessageBundle.getInstance().getMessage(
					"studio.exception.execute.message")+e.getMessage()); //$NON-NLS-1$
			Logger.getLogger(LauncherInteraction.class).debug(e);			
		}
		// An undeclared studio command or parameter leaves nothing to pass on.
		if (param == null)
			return;
		Parameterization[] parameterizations =new Parameterization[1];
		Parameterization parameterization = new Parameterization(param, "setLauncherRunMode");
		parameterizations[0] = parameterization;
		ParameterizedCommand parmCommand = new ParameterizedCommand(tpeCommand,parameterizations);

		try {
			handlerService.executeCommand(parmCommand, null);
		} catch (NotDefinedException e) {
			logExecuteFailure(e);
		} catch (NotEnabledException e) {
			logExecuteFailure(e);
		} catch (NotHandledException e) {
			logExecuteFailure(e);
		} catch (ExecutionException e) {
			logExecuteFailure(e);
		}		
	}

	
	/**
	 * Logs a command that could not be executed in the launcher.
	 */
	private static void logExecuteFailure(Exception e) {
		// Logs at error level with the exception attached, whereas the parameter lookups log the
		// message at info level and the exception only at debug level.
		Logger.getLogger(LauncherInteraction.class).error(
				StudioMessageBundle.getInstance().getMessage(
				"studio.exception.execute.message")+e.getMessage(), e); //$NON-NLS-1$
	}

	/**
	 * Returns null when getWorkbench returns null; otherwise it casts whatever the workbench
	 * returns for IHandlerService, which callers still check for null.
	 */
	private static IHandlerService getHandlerService(){
		if (PlatformUI.getWorkbench() == null)
			return null;
		Object object = PlatformUI.getWorkbench().getService(IHandlerService.class);
		return (IHandlerService)object;
	}

	/**
	 * Same lookup as getHandlerService, but for the command service used to resolve command ids.
	 */
	private static ICommandService getCommandService(){
		if (PlatformUI.getWorkbench() == null)
			return null;
		Object object = PlatformUI.getWorkbench().getService(ICommandService.class);
		return (ICommandService)object;
	}
}
