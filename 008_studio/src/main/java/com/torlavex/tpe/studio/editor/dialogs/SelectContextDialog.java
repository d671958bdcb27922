package com.torlavex.tpe.studio.editor.dialogs;

import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.studio.language.StudioMessageBundle;
import com.torlavex.tpe.studio.utils.StudioImageLibrary;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog provided the user with the possibility to select a DataLink to use as context.
 * 
 *
 */
public class SelectContextDialog extends Dialog {
	
	private List<DataLink> contexts = null;
	private boolean nullContextAvailable = true;
	
	private DataLink result = null;
	
	private MouseListener mouseListener = null;
	private org.eclipse.swt.widgets.List options = null;
	
	/**
	 * Constructor
	 * 
	 * @param parentShell	the parent shell
	 */
	public SelectContextDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Constructor
	 * 
	 * @param parentShell	the parent shell
	 * @param contexts	the DataLinks offered as context
	 * @param nullContextAvailable	whether a 'No context' option is offered
	 */
	public SelectContextDialog(Shell parentShell, List<DataLink> contexts, boolean nullContextAvailable) {
		super(parentShell);
		this.contexts = contexts;
		this.nullContextAvailable = nullContextAvailable;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {		
		Composite container = (Composite)super.createDialogArea(parent);		
		container.getShell().setText(StudioMessageBundle.getInstance().getMessage("dialogs.select_context.text"));
		container.getShell().setImage(StudioImageLibrary.getImage("/icons/view16/tpe_studio_editor.gif"));
		
		options = new org.eclipse.swt.widgets.List(container, SWT.SINGLE | SWT.BORDER);	
		GridData spec = new GridData();
		spec.horizontalAlignment = GridData.FILL;
		spec.grabExcessHorizontalSpace = true;
		spec.verticalAlignment = GridData.FILL;
		spec.grabExcessVerticalSpace = true;
		options.setLayoutData(spec);
		
		// contexts must be non-null here; the single-argument constructor leaves it null.
		for (DataLink context : contexts) {
			// Inserts at the element's first index by equals. For distinct elements this is the
			// loop position, so row i matches contexts.get(i).
			options.add(context.getHandle() + " - " + context.getQuery(), contexts.indexOf(context));
		}
		
		if (nullContextAvailable) {
			// The 'No context' row sits at index contexts.size(), past every DataLink row, so
			// buttonPressed never maps it to a DataLink.
			options.add(StudioMessageBundle.getInstance().getMessage("dialogs.select_context.no_context"),contexts.size());	
		}
		
		mouseListener = new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
				buttonPressed(IDialogConstants.OK_ID);
			}
			public void mouseDown(MouseEvent e) {}
			public void mouseUp(MouseEvent e) {}};
		options.addMouseListener(mouseListener);
		
		return container;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Runs for every button, so the list stops reacting to double-clicks once any button is
		// handled.
		options.removeMouseListener(mouseListener);
		// The upper bound excludes the 'No context' row, leaving result null for it.
		if (buttonId == IDialogConstants.OK_ID && options.getSelectionIndex() >= 0 && options.getSelectionIndex() < contexts.size()) {
			for (DataLink context : contexts) {
				// Matches by identity, so the DataLink at the selected row is returned even when
				// several DataLinks share a handle.
				if (context == contexts.get(options.getSelectionIndex())) {
					result = context;
				}
			}
		}
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Returns the selected DataLink (null when the 'No context' option or nothing was selected)
	 * 
	 * @return	the selected DataLink
	 */
	public DataLink getResult() {
		return result;
	}
	
}
