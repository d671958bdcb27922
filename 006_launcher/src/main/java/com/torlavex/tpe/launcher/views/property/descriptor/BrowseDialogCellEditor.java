package com.torlavex.tpe.launcher.views.property.descriptor;

import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Dialog dialogCellEditor for File System
 */

public class BrowseDialogCellEditor extends DialogCellEditorEditable {

	/** filter path expression */
	private String[] filterExt = {""};

	/**
	 * Creates a new browse cell editor parented under the given control.
	 * The file filter is built from the last four characters of the given
	 * extension when they start with a dot, otherwise all files are shown.
	 */
	protected BrowseDialogCellEditor(Composite parent, String ext) {
		super(parent);
		// The filter is built only when the fourth character from the end is a dot. For
		// "report.doc" the filter is "*.doc". For "a.html", or anything of four characters or
		// fewer, it is "*.*". A null ext throws.
		if(ext.length() > 4) {
			if(ext.charAt((ext.length() - 4)) == '.') {
				filterExt[0] = "*" + ext.substring(ext.length() - 4);
			} else {
				filterExt[0] = "*.*";
			}
		} else {
			filterExt[0] = "*.*";
		}
	}

	/**
	 * This should open the dialog box and return the selected value 
	 */
	protected Object openDialogBox(Control cellEditorWindow) {
		FileDialog   fd = new FileDialog(Activator.getActiveWorkbenchShell(), SWT.OPEN);
		
		fd.setText(TRSMessageBundle.getInstance().getMessage("dialogs.browse_cell_editor.browse_path.title"));
		fd.setFilterExtensions(filterExt);
		// Returns null when the user cancels, which the base editor treats as no change.
		return fd.open();
		
	}

}
