/*
 * Preference page with two yes/no radio groups: one for template synchronization and one for
 * keeping the palette selection. Both are bound to the studio plug-in's preference store. Each
 * group stores its chosen value string under its key in PreferenceConstants. The field-editor base
 * class loads and saves these values. Labels come from StudioMessageBundle, so a missing message
 * key shows as an empty label.
 */
package com.torlavex.tpe.studio.preferences;

import com.torlavex.tpe.studio.Activator;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SynchPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	private RadioGroupFieldEditor synchRadioEditor = null;
	private RadioGroupFieldEditor paletteRadioEditor = null;
	
	/**
	 * Values stored under SYNCH_TEMPLATE for the "yes" and "no" choices.
	 */
	public static final String CHOICE_SYNCH = "choiceSynch";
	
	public static final String CHOICE_NOT_TO_SYNCH = "choiceNoSynch";
	
	/**
	 * Create SynchPreferencePage
	 */
	public SynchPreferencePage() {
		super(FieldEditorPreferencePage.GRID);

		// The store must be set before createFieldEditors runs, so that the editors added there
		// load from and save to the plug-in's store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * Create contents of <code>SynchPreferencePage</code>.
	 */
	protected void createFieldEditors() {
		// Each row is {label, stored value}, laid out in one column. Choosing "yes" stores
		// CHOICE_SYNCH.
		synchRadioEditor = new RadioGroupFieldEditor(
				PreferenceConstants.SYNCH_TEMPLATE,
				StudioMessageBundle.getInstance().getMessage("preference_page.sync_template"), 1,
				new String[][] { 
						{ StudioMessageBundle.getInstance().getMessage("preference_page.dialogs.yes_message"), CHOICE_SYNCH },
						{ StudioMessageBundle.getInstance().getMessage("preference_page.dialogs.no_message"), CHOICE_NOT_TO_SYNCH } 
				}, getFieldEditorParent());
		addField(synchRadioEditor);
		
		// The palette group uses the same yes and no labels. It stores the keep and not-keep
		// palette values from PreferenceConstants under KEEP_PALETTE.
		paletteRadioEditor = new RadioGroupFieldEditor(
				PreferenceConstants.KEEP_PALETTE,
				StudioMessageBundle.getInstance().getMessage("preference_page.keep_palette_selection"), 1,
				new String[][] { 
						{ StudioMessageBundle.getInstance().getMessage("preference_page.dialogs.yes_message"), PreferenceConstants.CHOICE_KEEP_PALETTE_SELECTION},
						{ StudioMessageBundle.getInstance().getMessage("preference_page.dialogs.no_message"), PreferenceConstants.CHOICE_NOT_KEEP_PALETTE_SELECTION}
				}, getFieldEditorParent());
		
		addField(paletteRadioEditor);		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {

	}
}
