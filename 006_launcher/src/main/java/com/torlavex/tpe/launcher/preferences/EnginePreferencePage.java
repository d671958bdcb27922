package com.torlavex.tpe.launcher.preferences;

import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By sub-classing <samp>FieldEditorPreferencePage</samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */

public class EnginePreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage{
 
	private StringFieldEditor addressEditor = null;
	private RadioGroupFieldEditor radioEditor = null;

	/**
	 * The radio group stores these values under P_ENGINE_LOCATION, and propertyChange compares new
	 * values against them.
	 */
	public static final String CHOICE_LOCAL = "choiceLocal";
	public static final String CHOICE_REMOTE = "choiceRemote";
	
	public EnginePreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		// The icon is loaded from the plug-in's classpath when the page first needs it.
		setImageDescriptor(ImageDescriptor.createFromFile(getClass(),
				"/icons/elcl16/add_property.gif"));
	}

	@Override
	public void createFieldEditors() {
		
		// The order of the rows matters: setVisible takes child 0 of the radio box as local and
		// child 1 as remote.
		radioEditor = new RadioGroupFieldEditor(
				PreferenceConstants.P_ENGINE_LOCATION,
				TRSMessageBundle.getInstance().getMessage(
						"preferences.choose_location"), 1, new String[][] {
						{TRSMessageBundle.getInstance().getMessage(
								"preferences.local_engine"),
								EnginePreferencePage.CHOICE_LOCAL },
						{TRSMessageBundle.getInstance().getMessage("preferences.remote_engine"),
								EnginePreferencePage.CHOICE_REMOTE } },
				getFieldEditorParent());
				addField(radioEditor);
		
		addressEditor = new StringFieldEditor(
				PreferenceConstants.P_ENGINE_ADDRESS,
				TRSMessageBundle.getInstance().getMessage("preferences.web_service_adress"),
				getFieldEditorParent());
					// The modify listener and propertyChange reuse this message whenever the
					// address is blank.
					addressEditor.setErrorMessage(TRSMessageBundle.getInstance().getMessage("preferences.service_adress_error"));

		// Runs on every keystroke. An address that is empty after trimming makes the page invalid,
		// even when the local engine is chosen.
		addressEditor.getTextControl(getFieldEditorParent()).addModifyListener(new ModifyListener(){

			@Override
			public void modifyText(ModifyEvent e) {
				if( !addressEditor.getStringValue().trim().isEmpty() ){
					setValid(true);
					setErrorMessage(null);
				} else {
					setValid(false);
					setErrorMessage(addressEditor.getErrorMessage());
				}			
				
			}});
		addField(addressEditor);

	}

	 @Override
	public void propertyChange(PropertyChangeEvent event) {
		 // The blank-address check runs first; a switch to local then overrides it and makes the
		 // page valid again.
		 if( !addressEditor.getStringValue().trim().isEmpty() ){
				setValid(true);
				setErrorMessage(null);
			} else {
				setValid(false);
				setErrorMessage(addressEditor.getErrorMessage());
			}
		 
		if (event.getNewValue().equals(CHOICE_LOCAL)) {
			addressEditor.setEnabled(false, getFieldEditorParent());
			addressEditor.setEmptyStringAllowed(true);
			setValid(true);
			setErrorMessage(null);
		} else if (event.getNewValue().equals(CHOICE_REMOTE)) {
			addressEditor.setEnabled(true, getFieldEditorParent());
			addressEditor.setEmptyStringAllowed(false);
		}
	    // Passed on so that the base page still handles validity changes from its field editors.
	    super.propertyChange(event);
	}
	@Override
	public void init(IWorkbench workbench) {
	}
	 @Override
	public void setVisible(boolean visible) {

		 // propertyChange fires only on a change, so each time the page is shown the address field
		 // is synced with the current radio selection.
		 if(visible){
			 Button radioLocal = (Button) radioEditor.getRadioBoxControl(getFieldEditorParent())
						.getChildren()[0]; // 0 for choice_local;
				Button radioRemote = (Button) radioEditor.getRadioBoxControl(getFieldEditorParent())
						.getChildren()[1];
				if (radioLocal.getSelection()) {
					addressEditor.setEnabled(false, getFieldEditorParent());
					addressEditor.setEmptyStringAllowed(true);
				} else if (radioRemote.getSelection()) {
					addressEditor.setEnabled(true, getFieldEditorParent());
					addressEditor.setEmptyStringAllowed(false);
				}
		 }
			
			
		super.setVisible(visible);
	}

    	 @Override
	protected void performDefaults() {
		// The address field is disabled and allowed to be empty before the stored defaults are
		// loaded.
		addressEditor.setEnabled(false, getFieldEditorParent());
		addressEditor.setEmptyStringAllowed(true);
		super.performDefaults();
	}
 }
