package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog provided the user with the possibility to select an object type for cast.
 *
 */
public class SelectCastDialog extends Dialog {
	
	private List typeList = null;
	private java.util.List<String> typeNames = null;
	
	private String result = null;
	
	private MouseListener mouseListener = null;
	
	/**
	 * Constructor
	 * 
	 * @param parentShell	the parent shell
	 */
	public SelectCastDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parentShell	the parent shell
	 * @param typeNames	the type names offered for selection
	 */
	public SelectCastDialog(Shell parentShell, java.util.List<String> typeNames) {
		super(parentShell);
		this.typeNames = typeNames;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {		
		Composite container = (Composite)super.createDialogArea(parent);		
		container.getShell().setText(StudioMessageBundle.getInstance().getMessage("dialogs.select_cast.text"));
		container.getShell().setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		
		typeList = new List(container, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);	
		GridData spec = new GridData();
		spec.horizontalAlignment = GridData.FILL;
		spec.grabExcessHorizontalSpace = true;
		spec.verticalAlignment = GridData.FILL;
		spec.grabExcessVerticalSpace = true;
		// Preferred height of 300 pixels; longer lists scroll vertically.
		spec.heightHint = 300;
		typeList.setLayoutData(spec);
		
		// typeNames must be non-null here; the single-argument constructor leaves it null.
		for (String typeName : typeNames) {
			typeList.add(typeName);
		}
		
		mouseListener = new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click acts like OK, so the clicked row becomes the result and the
				// dialog closes.
				buttonPressed(IDialogConstants.OK_ID);
			}
			public void mouseDown(MouseEvent e) {}
			public void mouseUp(MouseEvent e) {}};
		typeList.addMouseListener(mouseListener);
		
		return container;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Runs for every button, Cancel included, so the list stops reacting to double-clicks once
		// any button is handled.
		typeList.removeMouseListener(mouseListener);
		// getSelectionIndex is -1 when no row is selected. In that case, or on Cancel, result
		// keeps its previous value, null for a fresh dialog.
		if (buttonId == IDialogConstants.OK_ID && typeList.getSelectionIndex() >= 0) {
			result = typeList.getItem(typeList.getSelectionIndex());
		}
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Returns the name of the selected data type
	 * 
	 * @return	the selected type name, or null if none was selected
	 */
	public String getResult() {
		return result;
	}
	
}
