/*
 * Property-sheet cell editor whose button opens an assignments dialog on the cell's current
 * AssignmentsData and, on confirmation, returns a fresh AssignmentsData for the cell to apply.
 */
package com.torlavex.tpe.studio.views.properties.editors;

import com.torlavex.tpe.studio.editor.dialogs.AssignmentsEditor;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.repository.AssignmentsData;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AssignmentsCellEditor extends DialogCellEditor {
	
	private Shell shell = null;

	public AssignmentsCellEditor(Composite parent) {
		super(parent);
		// The shell that is active when the editor is built becomes the dialog's parent for every
		// later open.
		shell = parent.getDisplay().getActiveShell();
	}

	protected Object openDialogBox(Control cellEditorWindow) {
		AssignmentsData data = (AssignmentsData) this.doGetValue();
		
		try {
			AssignmentsEditor dialog = new AssignmentsEditor(shell, data);
			
			int result = dialog.open();
			// Any return code other than 32 yields null, which leaves the cell value unchanged.
			if (result != 32) 
				return null;
			else {
				// Element and template carry over from the old value; only the assignments come
				// from the dialog.
				AssignmentsData newdata = new AssignmentsData(dialog.getNewAssignments(), data.getElement(), data.getTemplate());
				return newdata;				
			}
		} catch (Exception e) {
			Logger.getLogger(getClass()).info(StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message") + e.getMessage());
			Logger.getLogger(getClass()).log(Level.ERROR, StudioMessageBundle.getInstance().getMessage("studio.exception.execute.message"), e);
			return null;
		}
	}

}
