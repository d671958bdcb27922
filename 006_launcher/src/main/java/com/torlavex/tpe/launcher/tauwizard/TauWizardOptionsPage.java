/*
 * Collects the run options of the wizard: publish now, save the document specification to a chosen
 * .dsx file, ignore errors and open the launcher afterwards. createControl builds the check boxes
 * and a path row, and every listener that can change a choice recomputes completeness through
 * isPageValid. getNextPage then copies the widget states into the shared TauWizard.getData()
 * object, so later pages and the finish step read the choices from there and not from these
 * widgets.
 */
package com.torlavex.tpe.launcher.tauwizard;

import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.launcher.language.TRSMessageBundle;
import com.torlavex.tpe.launcher.tauwizard.dialog.SaveFileDialog;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class TauWizardOptionsPage extends WizardPage {
	
	private Button saveForLater = null;
	private Text pathText = null;
	private Button ignoreErrors = null;
	private Button runNow = null;
	private Button openLauncher = null;
	/**
	 * Glob used both as the dialog's filter extension and as the argument substituted into the
	 * localized filter name.
	 */
	private static final String DOCSPEC_FILES = "*.dsx";
	
	protected TauWizardOptionsPage() {
		super("TauWizardOptionsPage");
		setTitle(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.title"));
		setDescription(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.description"));
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		
		// Checked by default, so a freshly opened page is already complete; unchecking it makes a
		// non-empty save path mandatory, see isPageValid.
		runNow = new Button(composite, SWT.CHECK);
		runNow.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.publish_now"));
		runNow.setSelection(true);
		runNow.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(isPageValid());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		saveForLater = new Button(composite, SWT.CHECK);
		saveForLater.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.save_docspec"));
		
		// Three-column row of label, path field and Browse button, where only the field stretches
		// horizontally.
		Composite docSpecPath = new Composite(composite, SWT.NONE);
		docSpecPath.setLayout(new GridLayout(3, false));
		docSpecPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label pathLabel = new Label(docSpecPath, SWT.NONE);
		pathLabel.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.file_name"));
		
		pathText = new Text(docSpecPath, SWT.BORDER);
		pathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The field and the Browse button start locked and are unlocked only while saveForLater is
		// checked, which matches its unchecked start state.
		pathText.setEditable(false);
		pathText.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				// With run-now off, typing in the path can flip completeness, so validity is
				// recomputed on every key release.
				setPageComplete(isPageValid());								
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		final Button pathButton = new Button(docSpecPath, SWT.PUSH);
		pathButton.setText("Browse...");
		pathButton.setEnabled(false);
		pathButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				SaveFileDialog fd = new SaveFileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				fd.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.select_docspec_location"));
				fd.setFilterNames(new String[] { TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.docspec", new String[] {DOCSPEC_FILES })});
				fd.setFilterExtensions(new String[]{DOCSPEC_FILES});
				// Seeds the dialog with the current path; a cancelled dialog returns null and
				// leaves the field and completeness untouched.
				fd.setFileName(pathText.getText());
				String selectedDS = fd.open();
				if(selectedDS == null) {
					return;
				}
				pathText.setText(selectedDS);
				setPageComplete(isPageValid());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
			
		
		// Registered here and not beside saveForLater's creation because it has to toggle the
		// final pathButton created above.
		saveForLater.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				pathText.setEditable(saveForLater.getSelection());
				pathButton.setEnabled(saveForLater.getSelection());
				setPageComplete(isPageValid());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		ignoreErrors = new Button(composite, SWT.CHECK);
		ignoreErrors.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.ignore_errors"));
		ignoreErrors.setSelection(true);
		
		openLauncher = new Button(composite, SWT.CHECK);
		openLauncher.setText(TRSMessageBundle.getInstance().getMessage("tauwizard.TauWizardOptionsPage.show_launcher"));
		
		composite.pack();
		setControl(composite);		
	}
	
	/**
	 * Complete when publishing now, or otherwise only when saving is on with a non-empty path;
	 * e.g. run-now off, save on, path "" gives false, and run-now off with save off also gives
	 * false.
	 */
	private boolean isPageValid() {
		if (runNow.getSelection()) {
			// run now
			return true;
		} else {
			// run later
			if (saveForLater.getSelection()) {
				if(pathText.getText().isEmpty()) {
					return false;
				}
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * JFace may call this more than once, including while refreshing button states, so it only
	 * overwrites fields in the shared data. With saving off the spec still gets a path, a
	 * temporary name built from the prefix tauDocSpec and extension dsx, so later steps receive a
	 * path in both cases.
	 */
	@Override
	public IWizardPage getNextPage() {
		if(saveForLater.getSelection() == true) {
			TauWizard.getData().setSaveForLater(true);	
			TauWizard.getData().setDocSpecPath(pathText.getText());
		} else {
			TauWizard.getData().setSaveForLater(false);
			TauWizard.getData().setDocSpecPath(FileUtils.getTempFileName("tauDocSpec", "dsx"));
		}
		
		TauWizard.getData().setIgnoreErrors(ignoreErrors.getSelection());
		TauWizard.getData().setPublish(runNow.getSelection());
		TauWizard.getData().setOpenLauncher(openLauncher.getSelection());

		return super.getNextPage();
	}

}
