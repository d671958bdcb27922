/*
 * Second page of the New Template wizard: a tree of the preset library, ">>" and "<<" buttons, and
 * a table of chosen presets. Picking a non-directory file in the tree enables ">>", which appends
 * a TemplateFile for that name to selectedTemplates; "<<" removes the table's selected entries.
 * selectedTemplates is the table's input, so each change is followed by a refresh. The page is
 * complete only while the table holds at least one entry.
 */
package com.torlavex.tpe.studio.editor.wizards.newTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Preset selection page of the New Template wizard.
 * 
 *
 */
public class TemplateListWizardPage extends WizardPage {

	// Wizard page title.
	private static final String pageName = "Select preset"; //$NON-NLS-1$
	
	// Wizard description.
	private static final String pageDescription = "Select a preset for the new template";
	
	/**
	 * Backing list of the table viewer; only the two button handlers change it.
	 */
	private List<TemplateFile> selectedTemplates = null;
	
	/**
	 * Last file picked in the tree, kept as a TemplateFile built from the file name alone; the add
	 * button reads it.
	 */
	private TemplateFile treeSelectedFile = null;
	
	public TemplateListWizardPage() {
		super(pageName);
		setTitle(pageName);
		setDescription(pageDescription);
		selectedTemplates = new ArrayList<TemplateFile>();
		// Starts incomplete because nothing has been chosen yet.
		setPageComplete(false);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns (tree, buttons, table); the three labels below fill the first row, with an
		// empty label above the buttons.
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		new Label(composite, SWT.NONE).setText("Available presets:");
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE).setText("Selected presets:");
		final TreeViewer treeViewer = new TreeViewer(composite, SWT.BORDER);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite buttonsGroup = new Composite(composite, SWT.NONE);
		buttonsGroup.setLayout(new GridLayout(1, false));
		final  Button buttonAdd = new Button(buttonsGroup, SWT.PUSH);
		final  Button buttonRemove = new Button(buttonsGroup, SWT.PUSH);
		// SWT.MULTI lets several presets be removed with one click of "<<".
		final TableViewer listTemplatesViewer = new TableViewer(composite, SWT.MULTI |
				SWT.H_SCROLL |
				SWT.V_SCROLL |
				SWT.BORDER);
		listTemplatesViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		listTemplatesViewer.setContentProvider(new TemplateListContentProvider());
		listTemplatesViewer.setLabelProvider(new TemplateListLabelProvider());
		listTemplatesViewer.setInput(selectedTemplates);
		listTemplatesViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection listSelection = (IStructuredSelection)listTemplatesViewer.getSelection();
				// "<<" is enabled only while something in the table is selected.
				buttonRemove.setEnabled(!listSelection.isEmpty());
			}
		});
		
		treeViewer.setContentProvider(new TemplateContentProvider());
		treeViewer.setLabelProvider(new TemplateLabelProvider());
		// The presets are read from the document library named by TPE_DOCUMENT_LIBRARY, as in the
		// launcher's Tau wizard; unset, from the library's mapped drive.
		String library = System.getenv("TPE_DOCUMENT_LIBRARY"); //$NON-NLS-1$
		treeViewer.setInput(new File(library == null ? "Z:\\DXL-Lib\\DOORS" : library));
		
		
		buttonAdd.setText(">>");
		buttonAdd.setEnabled(false);
		buttonAdd.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				// ">>" starts disabled and is enabled only in the tree listener, in the same step
				// that sets treeSelectedFile, so a pick exists by the time this runs.
				selectedTemplates.add(treeSelectedFile);
				listTemplatesViewer.refresh();
				// Counts rows after the refresh; for example the first add gives a count of 1,
				// marking the page complete.
				setPageComplete(listTemplatesViewer.getTable().getItemCount() > 0);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		buttonRemove.setText("<<");
		buttonRemove.setEnabled(false);
		buttonRemove.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection listSelection = (IStructuredSelection)listTemplatesViewer.getSelection();
				for (Object selection : listSelection.toList()) {
					// Only TemplateFile entries are removed; any other selected object is ignored.
					if (selection instanceof TemplateFile) {
						selectedTemplates.remove(selection);
						listTemplatesViewer.refresh();
					}
				}
				listTemplatesViewer.refresh();
				// Removing the last entry drops the count to 0, so the page becomes incomplete
				// again.
				setPageComplete(listTemplatesViewer.getTable().getItemCount() > 0);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selectedItem = null;
				if (event.getSelection() instanceof IStructuredSelection) {
					selectedItem = (IStructuredSelection)event.getSelection();	
				} else {
					return;
				}
				
				// The last File in the selection decides both the button state and the stored
				// pick; selecting a directory disables ">>" but still replaces treeSelectedFile.
				for (Object selection : selectedItem.toList()) {
					if (selection instanceof File) {
						buttonAdd.setEnabled(!((File) selection).isDirectory());
						treeSelectedFile = new TemplateFile(((File) selection).getName());
					}
				}
			}
		});
		
		composite.pack();
		setControl(composite);
	}
}
