package com.torlavex.tpe.launcher.app;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// Plug in ID 
	public static final String PLUGIN_ID = "com.torlavex.tpe.launcher"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * Allows the re-start of the trs
	 */ 
	public static void restartTrs() {
		// getDefault() is null before start and after stop, so this and the other static accessors
		// throw NullPointerException outside that window.
		getDefault().getWorkbench().restart();
	}

	/**
	 * Accessor to the active workbench shell
	 * @return
	 */
	public static Shell getActiveWorkbenchShell() {
		// Returns null when no workbench window is active, for example before the first window
		// opens.
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null) {
			return window.getShell();
		}

		return null;
	}

	/**
	 * Accessor to the active workbench window
	 * @return
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * Accessor to the preference manager object
	 * @return
	 */
	public static PreferenceManager getPreferenceManager() {
		return getDefault().getWorkbench().getPreferenceManager();
	}

	/**
	 * Accessor to the current workbench
	 * @return the current workbench
	 */
	public static IWorkbench getCurrentWorkbench() {
		return getDefault().getWorkbench();
	}

	/**
	 * Configures log4j from the properties file in the Altair home
	 * directory, or else from the one bundled with the plug-in
	 */
	private void setupLogging() {
		URL pluginurl = null;
		try {
			// A readable log4j.properties in the Altair home directory takes precedence over the
			// one bundled with the plug-in.
			File propFile = new File(FileUtils.getAltairHome(), "log4j.properties");
			if (propFile.canRead()) {
				//Use the log4j properties from the Altair home directory
				pluginurl = propFile.toURI().toURL();
				if (pluginurl != null) {
					pluginurl = FileLocator.toFileURL(pluginurl);
					PropertyConfigurator.configure(pluginurl);
				}
			} else {
				// The fallback is the log4j.properties at the bundle root, found through the class
				// loader.
				pluginurl = this.getClass().getResource("/log4j.properties");
				if (pluginurl != null) {
					// FileLocator turns a bundle resource URL into a file: URL, which log4j can
					// then read.
					pluginurl = FileLocator.toFileURL(pluginurl);
					PropertyConfigurator.configure(pluginurl);
				}

			}
		} catch (IOException e) {
			// These messages reach the console view because start() redirects System.out before
			// calling this method.
			System.out.println(TRSMessageBundle.getInstance().getMessage(
					"messages.logger_initialization_error"));
			System.out.println(e.getMessage());
		} catch (TRSException e) {
			System.out.println(TRSMessageBundle.getInstance().getMessage(
					"messages.logger_initialization_error"));
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Initialize the altair console
	 */
	private void initializeConsole() {
		String consolename = TRSMessageBundle.getInstance().getMessage(
		"app.activator.console"); //$NON-NLS-1$	
		IConsoleManager cmgr = ConsolePlugin.getDefault().getConsoleManager();
		MessageConsole console = null ;
		// check if there is already a console that has the console title
		for (IConsole regconsole : cmgr.getConsoles()) {
			// An existing console with the same title is reused, so restarting the plug-in adds no
			// second console.
			if(regconsole.getName() != null && regconsole.getName().equals(consolename)){
				// This assumes any console with this title is a MessageConsole; any other type
				// throws ClassCastException.
				console = (MessageConsole) regconsole ;
				break ;
			}
		}
		if(console == null){
			console = new MessageConsole(consolename, null); 
			cmgr.addConsoles(new IConsole[] {console});
		}
		MessageConsoleStream stream = console.newMessageStream();
		// Both standard output and standard error go to the same console stream.
		System.setOut(new PrintStream(stream));
		System.setErr(new PrintStream(stream));

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// The console comes first so output written to System.out, including logging setup errors,
		// lands in it.
		initializeConsole();
		setupLogging();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// From here on getDefault() returns null, and the static accessors must not be used.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// This literal must stay equal to PLUGIN_ID.
		return imageDescriptorFromPlugin("com.torlavex.tpe.launcher", path);
	}
}
