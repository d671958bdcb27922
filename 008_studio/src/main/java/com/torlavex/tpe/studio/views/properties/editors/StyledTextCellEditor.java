/*
 * Cell editor whose button opens a styled text dialog on the current expression string, showing a
 * studio icon on the active shell meanwhile, and wraps the edited text in a new ExpressionData
 * when the dialog returns 0.
 */
package com.torlavex.tpe.studio.views.properties.editors;

import com.torlavex.tpe.studio.editor.dialogs.StyledTextEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class StyledTextCellEditor extends DialogCellEditor {
	
	private Shell shell = null;

	public StyledTextCellEditor(Composite parent) {
		super(parent);
		shell = parent.getDisplay().getActiveShell();
	}

	protected Object openDialogBox(Control cellEditorWindow) {
		ExpressionData data = (ExpressionData) this.doGetValue();
		// Captured before the try so the finally block can restore it whatever the outcome.
		Image oldImage = shell.getImage();
		try {
			// This sets the icon on the shared active shell itself; the previous icon is put back
			// when the dialog closes.
			shell.setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
			// Only the expression text goes to the dialog; element, template and allowed types are
			// reattached from the old value afterwards.
			StyledTextEditor dialog = new StyledTextEditor(shell, data.getExpression());
			
			int result = dialog.open();
			// Any nonzero code returns null, leaving the cell value as it was.
			if (result != 0) 
				return null;
			else {
				ExpressionData newdata = new ExpressionData(dialog.getResult(), data.getElement(), data.getTemplate());
				newdata.addAllowedType(data.getAllowedTypes());
				return newdata;				
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
			return null;
		} finally {
			shell.setImage(oldImage);
		}
	}

}
