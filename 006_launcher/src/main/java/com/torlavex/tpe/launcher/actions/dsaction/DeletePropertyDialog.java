/*
 * Asks for a property name and, on OK, removes that property from the metadata of the document
 * specification's runtime. The removal happens inside okPressed, not in the calling operation. The
 * caller reads the outcome from the return code, where 1 means nothing was removed, and gets the
 * removed property from getProperty so it can be restored on undo.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.report.api.AltairMetadata;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeletePropertyDialog extends Dialog {

	private Label nameLabel = null;
	private Text nameText = null;
	private String propName = null;
	private AltairMetadata metadata = null;
	private Property property= null;
	
	
	protected DeletePropertyDialog(Shell parentShell) 
	{
		super(parentShell);
	}

	/**
	 * Builds a label and an empty text field in a form layout with 9-pixel margins, both 15 pixels
	 * from the top. The label runs from 5 pixels in to 40% of the width minus 5; the text field
	 * runs from 5 pixels right of the label to the right edge minus 5.
	 */
	protected Control createDialogArea(Composite parent) 
	{
		Composite container = (Composite) super.createDialogArea(parent);
		
		Shell shell = container.getShell();
		shell.setText(TRSMessageBundle.getInstance().getMessage("dialogs.delete_property_dialog.delete_title"));
		
		nameLabel = new Label(container, SWT.WRAP);
		nameLabel.setText(TRSMessageBundle.getInstance().getMessage("dialogs.add_delete_property_dialog.property_name"));
		
		nameText = new Text(container, SWT.BORDER);
		nameText.setText("");
		
		int insetX = 9;
		int insetY= 9;
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = insetX;
		formLayout.marginHeight = insetY;
		container.setLayout(formLayout);
		
		FormData labelData = new FormData();
		labelData.left	= new FormAttachment(0,5);
		labelData.top	= new FormAttachment(0,15);
		labelData.right	= new FormAttachment(40,-5);
		nameLabel.setLayoutData(labelData);
		
		FormData nameTextData = new FormData();
		nameTextData.left	= new FormAttachment(nameLabel,5);
		nameTextData.right	= new FormAttachment(100,-5);
		nameTextData.top	= new FormAttachment(0,15);
		nameText.setLayoutData(nameTextData);
		
		return parent;
	}
	
	/**
	 * Replaces the default OK handling. Each failure sets the return code to 1; a success leaves
	 * the initial Window.OK of 0, and close follows either way. Window.CANCEL is also 1, so to the
	 * caller a Cancel press and a failed deletion look the same.
	 */
	protected void okPressed()
	{
		propName = nameText.getText();
		
		if(!propName.isEmpty())
		{	
			metadata = AltairRepository.getInstance().
					getDocumentSpecification().getRuntime().getMetadata();

			// An unknown name gives null here; that case and a non-editable property each show
			// their own error box and leave the metadata unchanged.
			property = metadata.getProperty(propName);
			
			if(property == null)
			{
				MessageBox msgBox = new MessageBox(Display.getCurrent().getActiveShell(),SWT.ICON_ERROR | SWT.OK);
    			msgBox.setMessage(TRSMessageBundle.getInstance().getMessage("dialogs.delete_property.error_message_2"));
    			msgBox.setText(TRSMessageBundle.getInstance().getMessage("dialogs.delete_property.error_title"));  				
    			msgBox.open();
    			
    			this.setReturnCode(1);
			}
			else if(property.isEditable())
			{
				metadata.removeProperty(property);
				// A successful deletion discards anything waiting on the repository redo stack.
				AltairRepository.getInstance().getRedoStack().clear();
			}
			else
			{
				MessageBox msgBox = new MessageBox(Display.getCurrent().getActiveShell(),SWT.ICON_ERROR | SWT.OK);
    			msgBox.setMessage(TRSMessageBundle.getInstance().getMessage("dialogs.delete_property.error_message_1"));
    			msgBox.setText(TRSMessageBundle.getInstance().getMessage("dialogs.delete_property.error_title"));  				
    			msgBox.open();
    			
    			this.setReturnCode(1);
			}
		}
		// An empty name deletes nothing and is signalled as cancelled with code 1.
		else
			this.setReturnCode(1);
	
		close();
		
	}
	
	/**
	 * The property found for the name entered, or null after an unknown or empty name; it is also
	 * set when the property was found but not editable.
	 */
	public Property getProperty(){ return property; }
	
}
