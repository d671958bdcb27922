/*
 * Handles Save As by passing the active workbench window and the repository's current report path
 * to ReportUtils.saveReport; the boolean it returns is not used.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.util.ReportUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

public class SaveAsDocumentSpecificationHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) {
        ReportUtils.saveReport(PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow(), AltairRepository.getInstance()
                .getReportPath());
        return null;
    }

}
