/*
 * Builds a small DOORS database in memory, hands it to the schema wizard's tree page and drives
 * that page's tree only through SWT events, the way a user's clicks would. Opening a node means
 * firing SWT.Expand and then marking the item expanded, and choosing a node means setting the
 * tree's selection and firing SWT.Selection. The test then reads the tree items' texts and the
 * wizard data that the page writes.
 */
package com.torlavex.tpe.studio.editor.wizards.doorsSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.doors_schema.model.DOORSFolder;
import com.torlavex.tpe.doors_schema.model.DOORSModule;
import com.torlavex.tpe.studio.StudioFixture;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeLabelProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

/**
 * The DOORS schema wizard's module page on a database with a project holding a folder and a
 * module, the folder holding a module: folders are opened as a user opens them (the tree's
 * expand event) and a module two levels down is chosen. Needs a display (Xvfb).
 */
public class DOORSTreeSchemaWizardPageTest {

	/**
	 * Each test gets a fresh shell as the parent of the page, and close() disposes it after the
	 * test so no widgets are left behind.
	 */
	private Shell shell = new Shell(Display.getDefault());

	@After
	public void close() {
		shell.dispose();
	}

	@Test
	public void expandingAProjectListsItsFoldersFirstAndANestedModuleCanBeChosen() {
		DOORSFolder folder = folder("Design");
		folder.addModule(module("00000031", "Architecture"));
		DOORSFolder project = folder("Alpha");
		project.addModule(module("00000021", "Requirements"));
		project.addFolder(folder);
		DOORSDatabase database = new DOORSDatabase();
		database.addFolder(project);
		// Only the wizard's data field is used by the page here, so the constructor gets nulls and
		// the data is assigned directly afterwards.
		DOORSSchemaWizard wizard = new DOORSSchemaWizard(null, null, null);
		wizard.data = new DOORSSchemaWizardData();
		wizard.data.setDoorsStructure(database);
		DOORSTreeSchemaWizardPage page = new DOORSTreeSchemaWizardPage();
		page.setWizard(wizard);
		page.createControl(shell);
		// the nodes' icons are left out
		((TreeViewer) StudioFixture.get(page, "treeViewer")).setLabelProvider(new WizardTreeLabelProvider() {
			public Image getImage(Object element) {
				return null;
			}
		});
		page.setVisible(true);
		// Relies on the tree being the second child of the page's top composite; a change in the
		// page's layout order breaks this lookup.
		Tree tree = (Tree) ((Composite) page.getControl()).getChildren()[1];

		TreeItem alpha = expand(tree, tree.getItem(0));
		// Requirements is added to Alpha before Design, yet Design is expected first, so the page
		// has to order folders ahead of modules.
		assertEquals(2, alpha.getItemCount());
		assertEquals("Design", alpha.getItem(0).getText());
		assertEquals("Requirements", alpha.getItem(1).getText());

		TreeItem design = expand(tree, alpha.getItem(0));
		assertEquals("Architecture", design.getItem(0).getText());
		tree.setSelection(design.getItem(0));
		Event select = new Event();
		select.item = design.getItem(0);
		tree.notifyListeners(SWT.Selection, select);
		// The chosen module's id ends up in the wizard data, and that is what marks the page as
		// complete.
		assertEquals("00000031", wizard.data.getModuleID());
		assertTrue(page.isPageComplete());
	}

	/**
	 * Firing the Expand event before calling setExpanded lets the page's listeners fill in the
	 * item's children before the item is opened; setExpanded on its own sends no event.
	 */
	private static TreeItem expand(Tree tree, TreeItem item) {
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Expand, event);
		item.setExpanded(true);
		return item;
	}

	private static DOORSFolder folder(String name) {
		DOORSFolder folder = new DOORSFolder();
		folder.setName(name);
		return folder;
	}

	private static DOORSModule module(String id, String name) {
		DOORSModule module = new DOORSModule();
		module.setId(id);
		module.setName(name);
		return module;
	}
}
