/*
 * Command handler that asks the shared StudioRepository singleton to create a new template. Any
 * exception is caught and logged, with the message at INFO and the stack trace at DEBUG, so
 * execute always returns null.
 */
package com.torlavex.tpe.studio.handlers.file;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CloseTemplateHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
            StudioRepository.getInstance().createNewTemplate();
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")  + e.getMessage());
			Logger.getLogger(this.getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
		}
		return null;
	}

}
