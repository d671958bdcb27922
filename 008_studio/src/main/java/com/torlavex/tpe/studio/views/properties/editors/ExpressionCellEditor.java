/*
 * Cell editor whose button opens an expression dialog on the current ExpressionData and, when the
 * dialog returns 32, hands back a new ExpressionData holding the dialog's result.
 */
package com.torlavex.tpe.studio.views.properties.editors;

import com.torlavex.tpe.studio.editor.dialogs.ExpressionEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.ExpressionData;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ExpressionCellEditor extends DialogCellEditor {
	
	private Shell shell = null;

	public ExpressionCellEditor(Composite parent) {
		super(parent);
		// The parent shell is fixed to whatever shell is active when the editor is built.
		shell = parent.getDisplay().getActiveShell();
	}

	protected Object openDialogBox(Control cellEditorWindow) {
		ExpressionData data = (ExpressionData) this.doGetValue();
		try {
			ExpressionEditor dialog = new ExpressionEditor(shell, data);
			
			int result = dialog.open();
			if (result != 32) 
				return null;
			else {
				ExpressionData newdata = new ExpressionData(dialog.getResult(), data.getElement(), data.getTemplate());
				// Allowed types are copied over so the new value keeps the old value's type
				// limits.
				newdata.addAllowedType(data.getAllowedTypes());
				return newdata;				
			}
			
		
		} catch (Exception e) {
			// Failures are logged at info and, with the stack trace, at error; returning null
			// drops the edit.
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.ERROR, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
			return null;
		}
	}
}
