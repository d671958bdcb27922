/*
 * Lets the user pick an image file from disk and make it the content of the single selected image
 * element. calculateEnabled stores the selected image model in a field and run reads that field,
 * so run relies on an earlier enablement check having succeeded. The chosen file is registered
 * with the repository's document builder. The URI it returns is wrapped in a constant expression,
 * which an ImageSetContent command applies through the shared command stack.
 */
package com.torlavex.tpe.studio.actions.insert;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.editor.commands.properties.ImageSetContent;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairImageModel;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;

public class InsertImageFileAction extends SelectionAction {
	public static String ID = "com.torlavex.tpe.studio.actions.insert.InsertImageFileAction";
	
	/**
	 * Image picked in calculateEnabled. It stays null until a single image is selected, and it
	 * keeps its last value when later selections disable the action.
	 */
	private AltairImageModel imagemodel = null;
	/**
	 * Dialog filters: the first entry shows the listed image types together, the second shows
	 * every file.
	 */
	private static String[] filterExp = new String[] {"*.jpg;*.gif;*.bmp;*.png", "*.*"}; 
	
	public InsertImageFileAction(IWorkbenchPart part) {
		super(part);
	}

	protected void init() {
		setId(ID);
		setText(StudioMessageBundle.getInstance().getMessage("model.image_load.name"));
		setImageDescriptor(ImageDescriptor.createFromImage(StudioImageLibrary.getImage("/icons/pal/tool_image.gif")));
	}
	
	// Enabled only for a single selected image; that image is remembered for run().
	protected boolean calculateEnabled() {
		// Any count other than one, including an empty selection, disables the action.
		if (getSelectedObjects()==null || getSelectedObjects().size()!=1) return false;
		
		Object hostobj = getSelectedObjects().get(0);
		if (!(hostobj instanceof EditPart))
			return false;
		EditPart part = (EditPart)hostobj;
		if (!(part.getModel() instanceof AltairImageModel))
			return false;
		
		imagemodel = (AltairImageModel)part.getModel();
		return true;
	}

	public void run() {
			FileDialog fd = new FileDialog(Activator.getDisplay().getActiveShell(),SWT.OPEN);
			fd.setFilterExtensions(filterExp);
			fd.setText(StudioMessageBundle.getInstance().getMessage("actions.insert_image_file.dialogs.select_a_file"));
			// open() returns null when the dialog is cancelled, and in that case nothing changes.
			String selectedImageFile = fd.open();
			if (selectedImageFile != null) {
				TemplateDocumentBuilder builder = StudioRepository.getInstance().getDocumentBuilder();
				try {
					// The builder adds the file as a resource and returns the URI that the image
					// content will hold. An IOException or TRSException thrown here skips the
					// command entirely.
					String templateUri = builder.addResourceFile(selectedImageFile);
					ConstantExpression cexp = null;
				    // A constant expression is created and its content component is set to the
				    // returned URI; this becomes the image's new content.
				    cexp = (ConstantExpression) ExpressionFactory.makeExpression("constant", "text");
				    cexp.setComponent("content", templateUri);
				    Command command = new ImageSetContent(imagemodel, cexp);
					CommandStack stack = StudioRepository.getInstance().getCommandStack();
					// Running the command through the repository's stack, rather than calling it
					// directly, records it in the stack's history.
					stack.execute(command);
				}
				catch (TRSException e ) {
					// Both failure paths log the message twice, once at info level and once as an
					// error with the stack trace, then show it in an error dialog.
					Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
					Logger.getLogger(this.getClass()).log(Level.ERROR,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
					MessageDialog.openError(Activator.getDisplay().getActiveShell(), StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
				}
				catch (IOException e) {
					Logger.getLogger(this.getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
					Logger.getLogger(this.getClass()).log(Level.ERROR,StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"),e);
					MessageDialog.openError(Activator.getDisplay().getActiveShell(), StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message")+e.getMessage());
				}
			}
	}
}
