package com.torlavex.tpe.launcher.intro.action;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.altairhandlers.OpenDocumentSpecificationHandler;
import com.torlavex.tpe.launcher.app.MRU;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroPart;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

public class OpenDocument implements IIntroAction {
	/**
	 * 
	 * Receives the index of a recently used file in the "value" parameter
	 * and opens that document. Without it, the open document handler is run.
	 */
	public void run(IIntroSite site, Properties params) {
		Integer fileIndex = 0;
		Object val = params.get("value");
		
		if (val != null) {
			// "value" must be a decimal position in the MRU list. Text that is not a number throws
			// NumberFormatException, and a position outside the list throws
			// IndexOutOfBoundsException.
			fileIndex = new Integer((String)val);
			List<String> files = MRU.getInstance().getFiles();
			String fileName = files.get(fileIndex);
			
			try {
				IIntroPart intro = PlatformUI.getWorkbench().getIntroManager().getIntro();
				if (intro != null) {
					PlatformUI.getWorkbench().getIntroManager().closeIntro(intro);
				}

				AltairRepository.getInstance().loadReport(fileName);
			} catch (TRSException e) {
				// A failed load is logged and reported to the user. By this point the intro has already been closed.
				Logger.getLogger(this.getClass()).error(e);
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						TRSMessageBundle.getInstance().getMessage("dialogs.open_document_specification_dialog_title"),
						TRSMessageBundle.getInstance().getMessage("action.open_document_specification_handler.error_load_report", new String[] { fileName }));
			}
		}
		else {	
			OpenDocumentSpecificationHandler openHandler = new OpenDocumentSpecificationHandler();
			try {
				// Runs the handler without an event.
				openHandler.execute(null);
			} catch (ExecutionException e) {
				Logger.getLogger(this.getClass()).debug(e);
				return;
			}
		}
	}

}
