/*
 * Starts the studio as an Equinox application. start builds the SWT display, sends standard output
 * and error to a workbench console, configures log4j, checks the license through StudioRepository,
 * and only then runs the workbench with ApplicationWorkbenchAdvisor. The console is set up before
 * logging so that logging setup errors printed to System.out land in that console. stop is the
 * outside shutdown path and closes a running workbench on its UI thread.
 */
package com.torlavex.tpe.studio;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {

	/**
	 * {@inheritDoc}
	 *
	 * <p>start.</p>
	 *
	 * @param context a {@link org.eclipse.equinox.app.IApplicationContext} object.
	 * @return a {@link java.lang.Object} object.
	 */
	public Object start(IApplicationContext context) {

		Display display = PlatformUI.createDisplay();
		// The finally block disposes the display on every exit path, including the early return
		// after a failed license check.
		try {

			initializeConsole();
			setupLogging();
			// This is logged only after setupLogging, so the configured appenders receive it.
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("application.TPE_started")); //$NON-NLS-1$

			// Check if license is available.  If not, show an error dialog and exit the application.
			try {
				StudioRepository.getInstance().checkLicense();
			}catch (TRSException e ) {
				Logger.getLogger(getClass()).info(e.getMessage());
				Logger.getLogger(getClass()).debug("", e);				 //$NON-NLS-1$
				String title = StudioMessageBundle.getInstance().getMessage("messages.studio_repository.license.no_license"); //$NON-NLS-1$
				// Without a license the workbench is never created: the user sees the error text
				// and the application ends with EXIT_OK rather than an error code.
				MessageDialog.openError(display.getActiveShell(), title, e.getMessage());
				return IApplication.EXIT_OK;
			}
			
			int returnCode = PlatformUI.createAndRunWorkbench(display,	new ApplicationWorkbenchAdvisor());
			// A restart requested from inside the workbench is passed on as EXIT_RESTART instead
			// of a normal exit.
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null) {
			return;
		}
		final Display display = workbench.getDisplay();
		// stop may be called off the UI thread, so the close runs through syncExec, and the
		// disposed check skips it if the display went away in the meantime.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}

	/*
	 * Setup logging.  
	 */
	private void setupLogging() {
		try {
			File propFile = new File(FileUtils.getAltairHome(), "log4j.properties");
			URL propURL;
			// A readable log4j.properties in the FileUtils home directory wins; otherwise the copy
			// on the class path is used, and if neither exists log4j is left unconfigured.
			if (propFile.canRead()) {
				propURL = propFile.toURI().toURL();
				if (propURL != null) {
					propURL = FileLocator.toFileURL(propURL);
					PropertyConfigurator.configure(propURL);
				}
			}else {
				propURL = getClass().getResource(
				"/log4j.properties");
				if (propURL != null) {
					// toFileURL turns a bundle-internal URL into a plain file URL that
					// PropertyConfigurator can read.
					propURL = FileLocator.toFileURL(propURL);
					PropertyConfigurator.configure(propURL);
				}
			}
		} catch (IOException e) {
			// Failures are printed rather than logged because logging is what failed; System.out
			// already points at the console here.
			System.out.println(StudioMessageBundle.getInstance().getMessage("messages.logger_initialization_error")); //$NON-NLS-1$
			System.out.println(e.getMessage());
		} catch (TRSException e) {
			System.out.println(StudioMessageBundle.getInstance().getMessage("messages.logger_initialization_error")); //$NON-NLS-1$
			System.out.println(e.getMessage());
		}
	}
	

	/*
	 * Initialize Reporting Studio console.  This is active on Console surface. 
	 * All system out and system error stream is redirected to this console.
	 */
	private void initializeConsole() {
		IConsoleManager  cmgr = ConsolePlugin.getDefault().getConsoleManager();
		MessageConsole console = null;
		String consoleName = StudioMessageBundle.getInstance().getMessage("application.TPE_output"); //$NON-NLS-1$
		// An already registered console with the same name is reused, so repeated starts do not
		// stack duplicate consoles.
		for (IConsole regconsole : cmgr.getConsoles()){
			if (regconsole.getName() != null && regconsole.getName().equals(consoleName)){
				console = (MessageConsole)regconsole;
				break;
			}
		}
		if (console == null) {
			console = new MessageConsole(consoleName, null);
			cmgr.addConsoles(new IConsole[]{console});
		}
		MessageConsoleStream stream = console.newMessageStream();
		System.setOut(new PrintStream(stream));
		System.setErr(new PrintStream(stream));
	}
}
