/*
 * Shows or hides the toolbar area of the active workbench window by creating the standard
 * toggle-coolbar action for that window and running it on each call.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Command handler to handle toggle of workbench toolbars.
 */
public class ToolbarManipulationHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        ActionFactory.TOGGLE_COOLBAR.create(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow()).run();
        return null;
    }

}
