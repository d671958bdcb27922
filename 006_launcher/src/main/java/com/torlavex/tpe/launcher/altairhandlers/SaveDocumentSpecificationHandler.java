/*
 * Saves the loaded specification to its current report path when the repository reports it can be
 * saved, then logs a success message naming that path on the root logger.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handler associated with Save command.
 */
public class SaveDocumentSpecificationHandler extends AbstractHandler {
    @Override
    public Object execute(final ExecutionEvent event) {
        // When canSave is false the command neither saves nor logs anything.
        if (AltairRepository.getInstance().canSave()) {
            String path = AltairRepository.getInstance().getReportPath();
            AltairRepository.getInstance().saveReport(path);
            Logger.getRootLogger().info(TRSMessageBundle.getInstance().
                    getMessage(
                            "action.save_document_specification.successfully_saved",
                            new String[] { path }));

        }

        return null;
    }

}
