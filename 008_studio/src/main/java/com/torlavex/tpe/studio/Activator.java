package com.torlavex.tpe.studio;

import com.torlavex.tpe.studio.repository.StudioRepository;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * <p>Activator class.</p>
 */
public class Activator extends AbstractUIPlugin {
	
	/**
	 * <p>getIWorkbenchPage.</p>
	 *
	 * @return a {@link org.eclipse.ui.IWorkbenchPage} object.
	 */
    public static IWorkbenchPage getIWorkbenchPage() {
        // Throws a NullPointerException if called before start, after stop, or when no workbench
        // window is active.
        return Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

	// The plug-in ID
	/** Constant <code>PLUGIN_ID="com.torlavex.tpe.studio"</code> */
	public static final String PLUGIN_ID = "com.torlavex.tpe.studio"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/**
	 * {@inheritDoc}
	 *
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The instance is published only after super.start succeeds, so getDefault returns null
		// until then.
		plugin = this;
	}

	/**
	 * {@inheritDoc}
	 *
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// The repository is cleaned while the shared instance is still set and before super.stop,
		// so cleanup code can still reach getDefault.
		StudioRepository.getInstance().clean();
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null outside the start to stop interval.
		return plugin;
	}

	/**
	 * <p>getDisplay.</p>
	 *
	 * @return a {@link org.eclipse.swt.widgets.Display} object.
	 */
	public static Display getDisplay() {
		return getDefault().getWorkbench().getDisplay();
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
