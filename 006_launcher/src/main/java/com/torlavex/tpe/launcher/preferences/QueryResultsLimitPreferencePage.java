package com.torlavex.tpe.launcher.preferences;

import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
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

public class QueryResultsLimitPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	private IntegerFieldEditor previewEditor = null;
	public static final String CHOICE_LIMIT = "choiseLimit";

	public QueryResultsLimitPreferencePage() {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setImageDescriptor(ImageDescriptor.createFromFile(getClass(),
				"/icons/elcl16/add_property.gif"));

		// Initialize default values in preference store
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// The default limit of 10 must match the text that performDefaults sets.
		store.setDefault(PreferenceConstants.PREVIEW_LIMIT, 10);
	}

	@Override
	protected void createFieldEditors() {

		// The editor gets its own container so that the FormLayout on the parent can position it
		// as one unit.
		Composite container = new Composite(getFieldEditorParent(), SWT.NULL);

		previewEditor = new IntegerFieldEditor(PreferenceConstants.PREVIEW_LIMIT,
				TRSMessageBundle.getInstance().getMessage("preferences.query_results_limit"),
				container);
		addField(previewEditor);

		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = 4;
		formLayout.marginHeight = 4;
		getFieldEditorParent().setLayout(formLayout);
		FormData previewGroupData = new FormData();
		// FormAttachment(percent, offset): the top edge is at 0% + 10 px, the left edge at 10% +
		// 50 px and the right edge at 50% + 5 px of the parent.
		previewGroupData.top = new FormAttachment(0, 10);
		previewGroupData.right = new FormAttachment(50, 5);
		previewGroupData.left = new FormAttachment(10, 50);
		container.setLayoutData(previewGroupData);
		container.pack();
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Sets the text to 10 again after the base class has loaded the store default.
		previewEditor.setStringValue("10");
	}
}
