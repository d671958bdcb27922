/*
 * Passes workbench part-close events to java.util.Observer listeners through one shared instance,
 * with the closed part's name as the notification argument; every other part event is ignored.
 */
package com.torlavex.tpe.launcher.views;

import java.util.Observable;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

public class CloseViewListener extends Observable implements IPartListener2 {

	public static String		id			= "com.torlavex.tpe.launcher.views.CloseViewListenerImplementation";
	private static CloseViewListener	instance	= null;

	/**
	 * The instance is created on the first call, and each later call returns the same object, so
	 * observers and the workbench registration share it.
	 */
	public static CloseViewListener getInstance() {
		if (instance == null) {
			instance = new CloseViewListener();
		}
		return instance;
	}

	public void partActivated(IWorkbenchPartReference partRef) {
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	public void partClosed(IWorkbenchPartReference partRef) {
		// setChanged is needed before notifyObservers, because without it Observable sends
		// nothing.
		setChanged();
		notifyObservers(partRef.getPartName());
	}

	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	public void partHidden(IWorkbenchPartReference partRef) {
	}

	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	public void partOpened(IWorkbenchPartReference partRef) {
	}

	public void partVisible(IWorkbenchPartReference partRef) {
	}
}
