/*
 * Cell editor whose button opens a sort dialog on the current ExpressionData and returns the
 * dialog's sort result when it answers 1, else null.
 */
package com.torlavex.tpe.studio.views.properties.editors;

import com.torlavex.tpe.studio.editor.dialogs.SortEditorDialog;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SortCellEditor extends DialogCellEditor {
	
	private Shell shell = null;

	public SortCellEditor(Composite parent) {
		super(parent);
		shell = parent.getDisplay().getActiveShell();
	}

	protected Object openDialogBox(Control cellEditorWindow) {
		ExpressionData data = (ExpressionData) this.doGetValue();
		try {
			SortEditorDialog dialog = new SortEditorDialog(shell, data);			
			int result = dialog.open();
			if (result != 1) 
				return null;
			else {
				// Unlike the other dialog editors here, the dialog's own object is returned
				// unwrapped, with no element or template copied from the old value.
				return dialog.getSort();
			}
			
		
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			// The stack trace is logged only at debug level.
			Logger.getLogger(getClass()).log(Level.DEBUG, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
			return null;
		}
	}
}
