/*
 * Wizard page of the style import wizard: the user types or browses to a template file, and the
 * page checks that the path names an existing file. On moving on, it stores the file's URI in the
 * wizard's shared data object. Any change of path clears the style list held in that same data
 * object, so styles picked earlier do not outlive the template they came from. Validity is
 * recomputed on each query, and that check also sets or clears the page's error message.
 */
package com.torlavex.tpe.studio.editor.wizards.importStyles;

import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ImportStyleBrowsePage extends WizardPage {

	private static String PAGE_ID = "ImportStyleBrowsePage";
	private Text templateBrowse = null;

	protected ImportStyleBrowsePage() {
		super(PAGE_ID);
		this.setTitle(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleBrowsePage.browse_to_template"));
		this.setDescription(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleBrowsePage.select_template_file"));
	}

	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		// Three columns hold the label, the path field and the browse button, in that order.
		container.setLayout(new GridLayout(3, false));

		new Label(container, SWT.NONE).setText(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleBrowsePage.template_file"));
		templateBrowse = new Text(container, SWT.BORDER);
		templateBrowse.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		templateBrowse.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			// Revalidates after each key release, so the wizard's buttons and error message follow
			// the typing.
			public void keyReleased(KeyEvent e) {
				setPageComplete(isPageValid());
			}
		});

		// Any change of the template path resets the styles, which will be chosen from existing.
		templateBrowse.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				((ImportStyleWizard) getWizard()).data.setStyles(new ArrayList<>());
			}
		});

		Button buttonBrowse = new Button(container, SWT.PUSH);
		buttonBrowse.setText(StudioMessageBundle.getInstance().getMessage("wizard.browse"));
		buttonBrowse.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				// Do Nothing
			}

			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN
						| SWT.APPLICATION_MODAL);
				fd.setText(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleBrowsePage.browse_for_template_file"));
				// Only files ending in .dta are offered in the dialog's filter.
				fd.setFilterExtensions(new String[] { "*.dta" });

				String selectedTemplate = fd.open();
				// Cancelling the dialog returns null and leaves the path and the styles as they
				// were.
				if (selectedTemplate == null) {
					return;
				}

				// Reset the styles, which will be chosen from existing.
				((ImportStyleWizard) getWizard()).data.setStyles(new ArrayList<>());
				// setText also fires the modify listener above, so the styles are cleared a second
				// time here.
				templateBrowse.setText(selectedTemplate);
				setPageComplete(isPageValid());
			}
		});
		setControl(container);
	}

	/**
	 * Checks if the data entered in Wizard page is valid.
	 * 
	 * @return valid or not
	 */
	private boolean isPageValid() {

		// Example: an empty field gives false with no error shown; a path such as /tmp/missing.dta
		// that does not exist gives false and an error naming that path; an existing file gives
		// true and clears the error.
		boolean isComplete = !templateBrowse.getText().isEmpty();

		boolean isTemplateFileValid = true;
		// check if Template file exists
		if (!templateBrowse.getText().isEmpty()) {
			File f = new File(templateBrowse.getText());
			isTemplateFileValid = f.exists() && f.isFile();
		}

		if (!isTemplateFileValid) {
			setErrorMessage(StudioMessageBundle.getInstance().getMessage("importStyle.ImportStyleBrowsePage.schema_file_not_available",
					new String[] { templateBrowse.getText() }));
		} else
			setErrorMessage(null);

		if (isComplete && isTemplateFileValid) {
			return true;
		}

		return false;
	}

	/**
	 * JFace also calls getNextPage when deciding whether Next is enabled, so the template URI is
	 * written during those checks too, not only when the user presses Next.
	 */
	@Override
	public IWizardPage getNextPage() {
		// Set the template uri
		((ImportStyleWizard) getWizard()).data.setSelectedTemplate(new File(templateBrowse.getText()).toURI());

		return super.getNextPage();
	}

	/**
	 * Overrides the flag stored by setPageComplete, so completeness is always the live result of
	 * isPageValid.
	 */
	@Override
	public boolean isPageComplete() {
		return isPageValid();
	}
}
