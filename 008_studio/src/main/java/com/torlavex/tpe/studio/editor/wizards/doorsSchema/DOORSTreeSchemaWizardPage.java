/*
 * Wizard page that shows a DOORS database as a tree of folders and modules and lets the user pick
 * one module. When the page is shown, setVisible builds the tree from the structure held in the
 * wizard's shared data if that data asks for a refresh or the tree has no input yet. DatabaseNode
 * is the root given as input; the content provider lists only its children, so the root is never a
 * row. Selecting a module node writes the module's id and name back into the same data and marks
 * the page complete.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.doors_schema.model.DOORSFolder;
import com.torlavex.tpe.doors_schema.model.DOORSModule;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeContentProvider;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeLabelProvider;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeNode;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.treeModel.DOORSFolderNode;
import com.torlavex.tpe.studio.editor.wizards.doorsSchema.treeModel.DOORSModuleNode;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Shows the folders and modules of the DOORS database read on the options page; choosing a module
 * sets the module of the wizard data.
 */
public class DOORSTreeSchemaWizardPage extends WizardPage {

	private static final String PAGE_ID = "DOORSTreeSchemaWizardPage";
	private TreeViewer treeViewer = null;

	/**
	 * Invisible root of the tree: the top-level folders and modules of the database.
	 */
	private static class DatabaseNode extends WizardTreeNode {
		private DOORSDatabase database;

		DatabaseNode(DOORSDatabase database) {
			// No parent, because this node is the root handed to the viewer as input.
			super(null);
			this.database = database;
		}

		public String getName() {
			return database.getName();
		}

		public Image getImage() {
			return null;
		}

		protected void createChildren(List<Object> children) {
			// When the list passed in already holds entries nothing is added, so a second call
			// does not duplicate the folders and modules. Folders are added before modules, so
			// they come first in the tree.
			if (!children.isEmpty())
				return;
			for (DOORSFolder folder : database.getFolders())
				children.add(new DOORSFolderNode(this, folder));
			for (DOORSModule module : database.getModules())
				children.add(new DOORSModuleNode(this, module));
		}
	}

	protected DOORSTreeSchemaWizardPage() {
		super(PAGE_ID);
		setTitle(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSTreeSchemaWizardPage.doors_modules"));
		setDescription(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSTreeSchemaWizardPage.select_module"));
		// Stays incomplete until a module node is selected in the tree.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		new Label(composite, SWT.NONE).setText(StudioMessageBundle.getInstance().getMessage("SchemaWizard.DOORSTreeSchemaWizardPage.select_module"));
		// SWT.SINGLE allows at most one selected item, so getFirstElement in the listener is the
		// whole selection.
		treeViewer = new TreeViewer(composite, SWT.BORDER | SWT.SINGLE);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		treeViewer.setContentProvider(new WizardTreeContentProvider() {
			public Object[] getChildren(Object parentElement) {
				// folders read their children only once expanded: the viewer asks for them as it expands one
				if (parentElement instanceof DOORSFolderNode)
					((DOORSFolderNode) parentElement).setExpanded(true);
				return super.getChildren(parentElement);
			}
		});
		treeViewer.setLabelProvider(new WizardTreeLabelProvider());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// Only a module completes the page. Selecting a folder or clearing the selection
				// makes it incomplete again, but leaves the module already stored in the data
				// unchanged.
				if (selected instanceof DOORSModuleNode) {
					DOORSModuleNode node = (DOORSModuleNode) selected;
					((DOORSSchemaWizard) getWizard()).data.setModuleID(node.getID());
					((DOORSSchemaWizard) getWizard()).data.setModuleName(node.getName());
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}
		});
		setControl(composite);
	}

	/**
	 * The tree is rebuilt when the options page read the database again.
	 */
	public void setVisible(boolean visible) {
		DOORSSchemaWizardData data = ((DOORSSchemaWizard) getWizard()).data;
		// Rebuilds only while the page is being shown, when a refresh is flagged or the tree has
		// no input yet, and when a structure has been read. A null structure leaves any old tree
		// in place.
		if (visible && (data.isRefreshNeeded() || treeViewer.getInput() == null) && data.getDoorsStructure() != null) {
			treeViewer.setInput(new DatabaseNode(data.getDoorsStructure()));
			// Clearing the flag stops a rebuild on the next visit. The new tree starts with
			// nothing selected, so the page goes back to incomplete.
			data.setRefreshNeeded(false);
			setPageComplete(false);
		}
		// Runs after the input is set, so the tree is already filled when the page appears.
		super.setVisible(visible);
	}
}
