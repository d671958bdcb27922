package com.torlavex.tpe.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.actions.insert.InsertParagraphAction;
import com.torlavex.tpe.studio.actions.insert.InsertRegionAction;
import com.torlavex.tpe.studio.editor.figure.RegionFigure;
import com.torlavex.tpe.studio.editor.StudioContextMenuContributor;
import com.torlavex.tpe.studio.editor.part.AltairEditPartFactory;
import com.torlavex.tpe.studio.repository.AltairTemplateModel;
import com.torlavex.tpe.studio.repository.StudioRepository;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template's content page in the GEF viewer the studio's page editor builds
 * (TemplateGraphicalEditor.createGraphicalViewer and configureGraphicalViewer), with GEF 3.2 on
 * the JFace of today through stub-jface-compat; an Insert action run on the page adds a figure.
 * Needs a display (Xvfb).
 */
public class StudioViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Shell shell;

	@After
	public void close() {
		if (shell != null)
			shell.dispose();
	}

	private void flush() {
		while (shell.getDisplay().readAndDispatch()) {
			// run the pending paint and layout events
		}
	}

	private ScrollingGraphicalViewer viewer;
	private ActionRegistry registry;

	/** Shows the content of a one-paragraph template in a GEF viewer set up as the page editor sets it up. */
	private AltairTemplateNode showPage(SelectionAction... actions) throws Exception {
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.create();
		t.getContent().addElement(b.makeElement("paragraph"));
		String archive = new File(tmp.getRoot(), "page.dta").getPath();
		b.saveToFile(t, archive);
		AltairTemplateModel model = StudioFixture.open(StudioFixture.load(archive));
		AltairTemplateNode content = model.getContent();

		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		viewer = new ScrollingGraphicalViewer();
		viewer.createControl(shell);
		viewer.setEditDomain((EditDomain) StudioFixture.get(StudioRepository.getInstance(), "domain"));
		viewer.getControl().setBackground(ColorConstants.listBackground);
		viewer.setEditPartFactory(new AltairEditPartFactory());
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));
		// the page editor's action registry, as createActions fills it (GEF checks it with JFace's Assert)
		registry = new ActionRegistry();
		for (SelectionAction action : actions) {
			action.setSelectionProvider(viewer);
			registry.registerAction(action);
		}
		viewer.setContextMenu(new StudioContextMenuContributor(viewer, registry));
		viewer.setContents(content);
		shell.open();
		flush();
		return content;
	}

	/** Selects the page, runs the insert action and returns the figure of the element it added. */
	private IFigure insertOnPage(AltairTemplateNode content, String actionId) {
		GraphicalEditPart page = (GraphicalEditPart) viewer.getEditPartRegistry().get(content);
		assertNotNull(page);
		assertEquals(1, page.getChildren().size());
		viewer.select(page);
		SelectionAction insert = (SelectionAction) registry.getAction(actionId);
		insert.update();
		assertTrue(insert.isEnabled());
		insert.run();
		flush();

		assertEquals(2, content.getChildren().size());
		assertEquals(2, page.getChildren().size());
		GraphicalEditPart added = (GraphicalEditPart) viewer.getEditPartRegistry().get(content.getChildren().get(1));
		assertSame(added, page.getChildren().get(1));
		return added.getFigure();
	}

	@Test
	public void insertedParagraphShowsAsANewFigureOnThePage() throws Exception {
		AltairTemplateNode content = showPage(new InsertParagraphAction(null));
		IFigure first = ((GraphicalEditPart) ((GraphicalEditPart) viewer.getEditPartRegistry().get(content)).getChildren().get(0)).getFigure();
		IFigure figure = insertOnPage(content, InsertParagraphAction.ID);
		assertSame(first.getParent(), figure.getParent());
		assertTrue(figure.isShowing());
		assertTrue("laid out below the first paragraph", figure.getBounds().y >= first.getBounds().bottom());
	}

	@Test
	public void insertedRegionShowsAsARegionFigure() throws Exception {
		AltairTemplateNode content = showPage(new InsertRegionAction(null));
		IFigure figure = insertOnPage(content, InsertRegionAction.ID);
		assertTrue(figure instanceof RegionFigure);
		assertTrue(figure.isShowing());
	}
}
