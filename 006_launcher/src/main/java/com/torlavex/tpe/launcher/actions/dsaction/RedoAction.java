/*
 * Redo action: pops the latest operation from the repository's redo stack and redoes it with no
 * monitor and no info, logging an ExecutionException instead of showing it.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.jface.action.Action;

public class RedoAction extends Action  {

    public void run() {
        try {
            // The operation is popped before redo runs, so one that fails is not put back, and
            // nothing here pushes it onto the undo stack.
            AbstractOperation op =  (AbstractOperation)AltairRepository.getInstance().getRedoStack().pop();
            op.redo(null, null);
        } catch (ExecutionException e) {
        	Logger.getLogger(this.getClass()).info(TRSMessageBundle.getInstance().getMessage("action.redo.error_execute"));
        	Logger.getLogger(this.getClass()).debug(e);
        }
    }

}
