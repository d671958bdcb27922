/*
 * Drop listener for GEF template transfers: getFactory wraps the dragged template, which must be a
 * Class or a ClassCastException follows, in an AltairModelFactory, and handleDrop replaces the
 * superclass drop handling with an empty body.
 */
package com.torlavex.tpe.studio.editor;

import com.torlavex.tpe.studio.repository.AltairModelFactory;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.requests.CreationFactory;

/**
 * A TransferDropTargetListener for the model
 */
public class TransferDropTargetListener
	extends TemplateTransferDropTargetListener
{

	public TransferDropTargetListener(EditPartViewer viewer) {
		super(viewer);		
	}
	

	/**
	 * @see org.eclipse.gef.dnd.TemplateTransferDropTargetListener#handleDrop()
	 */
	protected void handleDrop() {
	}


	/**
	 * @see org.eclipse.gef.dnd.TemplateTransferDropTargetListener#getFactory(java.lang.Object)
	 */
	protected CreationFactory getFactory(Object template) {
		return new AltairModelFactory((Class)template);
	}

}
