/*
 * Runs the specification update of ManipulateDocumentSpecificationHandler with a null argument,
 * but only when a specification is loaded; otherwise the command returns without doing anything.
 */
package com.torlavex.tpe.launcher.altairhandlers;

import com.torlavex.tpe.launcher.AltairRepository;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class UpdateDocumentSpecification extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (!AltairRepository.getInstance().isLoaded()) {
			return null;
		}
		ManipulateDocumentSpecificationHandler manDocSpec = new ManipulateDocumentSpecificationHandler();
		manDocSpec.updateDocumentSpecification(null);
		return null;
	}

}
