/*
 * Edits a template in the studio as the menus and dialogs would: insert actions run with a node
 * selected, commands go onto the shared command stack, and the template is saved and loaded back
 * to check tags, formats and content. openArchive writes an archive holding a paragraph, a one-row
 * two-cell table, a list with one item and a Heading style, then loads and opens it, so content
 * children 0, 1 and 2 are paragraph, table and list. Two tests drive SWT editors directly,
 * reaching their private widgets by field name through StudioFixture.get.
 */
package com.torlavex.tpe.studio;

import static com.torlavex.tpe.studio.StudioFixture.format;
import static com.torlavex.tpe.studio.StudioFixture.insert;
import static com.torlavex.tpe.studio.StudioFixture.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.studio.actions.formatting.BasicFormattingBoldAction;
import com.torlavex.tpe.studio.actions.insert.InsertCellAction;
import com.torlavex.tpe.studio.actions.insert.InsertListItemAction;
import com.torlavex.tpe.studio.actions.insert.InsertPageBreakAction;
import com.torlavex.tpe.studio.actions.insert.InsertPageNumberAction;
import com.torlavex.tpe.studio.actions.insert.InsertParagraphAction;
import com.torlavex.tpe.studio.actions.insert.InsertRegionAction;
import com.torlavex.tpe.studio.actions.insert.InsertRowAction;
import com.torlavex.tpe.studio.actions.insert.InsertTOCAction;
import com.torlavex.tpe.studio.actions.insert.InsertTableAction;
import com.torlavex.tpe.studio.actions.insert.InsertTextAction;
import com.torlavex.tpe.studio.editor.commands.ChangeBoundsCommand;
import com.torlavex.tpe.studio.editor.commands.DeleteCommand;
import com.torlavex.tpe.studio.editor.commands.SetStyleCommand;
import com.torlavex.tpe.studio.editor.commands.properties.ElementContentCommand;
import com.torlavex.tpe.studio.editor.dialogs.StyledTextEditor;
import com.torlavex.tpe.studio.repository.AltairTemplateModel;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.views.properties.editors.TextDialogCellEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template archive opened in the studio, edited through the studio's insert actions and
 * commands on its command stack, saved by TemplateDocumentBuilder and loaded back. Needs a
 * display (Xvfb).
 */
public class TemplateEditingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by openArchive. template is the object loaded from the archive, not the one built to
	 * write it.
	 */
	private AltairTemplateModel model;
	private Template template;

	/** An archive holding a paragraph, a table with one row of two cells, a list and a style. */
	@Before
	public void openArchive() throws Exception {
		// A separate builder writes the archive, so the studio's builder reads it as a file from
		// disk.
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.create();
		t.getContent().addElement(b.makeElement("paragraph"));
		Element table = b.makeElement("table");
		Element row = b.makeElement("row");
		row.addElement(b.makeElement("cell"));
		row.addElement(b.makeElement("cell"));
		table.addElement(row);
		t.getContent().addElement(table);
		Element list = b.makeElement("list");
		list.addElement(b.makeElement("list-detail"));
		t.getContent().addElement(list);
		// This style becomes the first child of model node 2, used below as heading.
		t.addStyle(b.createStyle("Heading", t, b.makeStyleFormatInfo()));
		String archive = new File(tmp.getRoot(), "archive.dta").getPath();
		b.saveToFile(t, archive);

		template = StudioFixture.load(archive);
		model = StudioFixture.open(template);
	}

	/**
	 * Casts to AltairElementModel, so it suits element nodes only.
	 */
	private AltairElementModel child(AltairTemplateNode parent, int index) {
		return (AltairElementModel) parent.getChildren().get(index);
	}

	/**
	 * Keeps the order, so comparing these lists checks both the kind and the order of the
	 * elements.
	 */
	private static List<String> tags(List<Element> elements) {
		List<String> tags = new ArrayList<String>();
		for (Element e : elements)
			tags.add(e.getTag());
		return tags;
	}

	@Test
	public void archiveEditedThroughTheStudioIsSavedAndLoadedBack() throws Exception {
		AltairTemplateNode content = model.getContent();
		AltairElementModel intro = child(content, 0);
		AltairElementModel table = child(content, 1);
		AltairElementModel list = child(content, 2);

		// The new paragraph follows the three existing children, at index 3.
		assertTrue(insert(new InsertParagraphAction(null), content));
		AltairElementModel paragraph = child(content, 3);
		assertTrue(insert(new InsertTextAction(null), paragraph));
		ConstantExpression hello = new ConstantExpression();
		hello.setComponent("content", "Hello");
		// The new text element gets the constant Hello as content; the reload checks it.
		stack().execute(new ElementContentCommand(child(paragraph, 0), hello));
		assertTrue(insert(new InsertRowAction(null), table));
		// Child 1 is the row just added. After the cell insert, the reload expects three cells in
		// it.
		assertTrue(insert(new InsertCellAction(null), child(table, 1)));
		assertTrue(insert(new InsertListItemAction(null), list));
		assertTrue(insert(new InsertRegionAction(null), content));
		assertTrue(insert(new InsertPageBreakAction(null), content));
		assertTrue(insert(new InsertTOCAction(null), content));

		// With the list gone, the content is paragraph, table, paragraph, region, page break,
		// table of contents.
		stack().execute(new DeleteCommand(list));
		// drag the first paragraph below the table
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		// The delta is the table's bottom minus the intro's top, which lands the intro just below
		// the table. For example, an intro at y 0 and a table bottom at 120 give a delta of (0,
		// 120).
		move.setMoveDelta(new Point(0, table.getLayout().getBoundary().bottom() - intro.getLayout().getBoundary().y));
		stack().execute(new ChangeBoundsCommand(intro, move, intro.getLayout().getBoundary(), 5, 5));

		// One run bolds both paragraphs.
		new BasicFormattingBoldAction(null, Arrays.<AltairTemplateNode>asList(intro, paragraph)).run();
		StyleModel heading = (StyleModel) model.getChildren().get(2).getChildren().get(0);
		stack().execute(new SetStyleCommand(intro, heading));
		stack().execute(new SetStyleCommand(paragraph, heading));

		Template loaded = StudioFixture.saveAndLoad(template, tmp.newFolder());
		List<Element> elements = loaded.getContent().getElements();
		// The move put the table first; the intro comes next, then the new paragraph.
		assertEquals(Arrays.asList("table", "paragraph", "paragraph", "region", "page break", "table of contents"), tags(elements));
		Element movedIntro = elements.get(1);
		assertEquals("true", format(movedIntro, "bold"));
		assertEquals("Heading", format(movedIntro, "style name"));
		Element table2 = elements.get(0);
		assertEquals(2, table2.getElements().size());
		// The row added at index 1 holds three cells.
		assertEquals(3, table2.getElements().get(1).getElements().size());
		assertEquals("true", format(elements.get(2), "bold"));
		assertEquals("Heading", format(elements.get(2), "style name"));
		Element text = elements.get(2).getElements().get(0);
		assertEquals("text", text.getTag());
		assertEquals("Hello", ((ConstantExpression) text.getContent()).getValue());
	}

	/** Tag-like text typed in the styled text editor, kept by OK and saved with the template, opens again as text. */
	@Test
	public void tagLikeTextTypedInTheStyledTextEditorStaysText() throws Exception {
		AltairElementModel paragraph = child(model.getContent(), 0);
		// The first paragraph gets a text element to receive the editor's result.
		assertTrue(insert(new InsertTextAction(null), paragraph));
		Shell shell = new Shell(Display.getDefault());
		try {
			StyledTextEditor editor = new StyledTextEditor(shell, null);
			// Without blocking, open returns and the test can fill the dialog itself.
			editor.setBlockOnOpen(false);
			editor.open();
			((StyledText) StudioFixture.get(editor, "text")).setText("<i>x");
			// Fires the default button as an OK press would, so getResult holds the typed text.
			editor.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
			stack().execute(new ElementContentCommand(child(paragraph, 0), editor.getResult()));

			Template loaded = StudioFixture.saveAndLoad(template, tmp.newFolder());
			// Reopens the editor on the saved and reloaded content to see how it shows.
			editor = new StyledTextEditor(shell, loaded.getContent().getElements().get(0).getElements().get(0).getContent());
			editor.setBlockOnOpen(false);
			editor.open();
			StyledText text = (StyledText) StudioFixture.get(editor, "text");
			assertEquals("<i>x", text.getText());
			StyleRange style = text.getStyleRangeAtOffset(0);
			// The angle brackets must show as literal text and must not turn into an italic range.
			assertTrue("no italic", style == null || (style.fontStyle & SWT.ITALIC) == 0);
		} finally {
			shell.dispose();
		}
	}

	/** Text applied from a property's text field with Enter stays when the "..." button is clicked next. */
	@Test
	public void expressionButtonAfterTextAppliedWithEnterKeepsTheText() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TextDialogCellEditor editor = new TextDialogCellEditor(shell);
			// Reads the editor's private text field and button by field name.
			Text field = (Text) StudioFixture.get(editor, "cellText");
			field.setText("12pt");
			Event enter = new Event();
			enter.character = SWT.CR;
			// Enter is sent as a KeyUp with a carriage return, which applies the text before the
			// button is clicked.
			field.notifyListeners(SWT.KeyUp, enter);
			((Button) StudioFixture.get(editor, "button")).notifyListeners(SWT.Selection, new Event());
			// The value applied by Enter must still be there after the button's selection.
			assertEquals("12pt", editor.getValue());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void undoAndRedoWalkTheCommandStack() throws Exception {
		AltairTemplateNode content = model.getContent();
		AltairElementModel intro = child(content, 0);
		// Tags before any edit: paragraph, table, list.
		List<String> before = tags(template.getContent().getElements());

		assertTrue(insert(new InsertRegionAction(null), content));
		// Index 1 is the table, which gives three edits in all: insert, delete, bold.
		stack().execute(new DeleteCommand(child(content, 1)));
		new BasicFormattingBoldAction(null, Arrays.<AltairTemplateNode>asList(intro)).run();
		List<String> after = tags(template.getContent().getElements());
		assertEquals(Arrays.asList("paragraph", "list", "region"), after);

		// Undoes until the stack has nothing left. The tags, the intro's bold and the model's
		// child count must all be back as at the start.
		while (stack().canUndo())
			stack().undo();
		assertEquals(before, tags(template.getContent().getElements()));
		assertEquals("", format((Element) intro.getTemplateObject(), "bold"));
		assertEquals(before.size(), content.getChildren().size());

		// Redoing everything must bring back the edited tags and the bold.
		while (stack().canRedo())
			stack().redo();
		assertEquals(after, tags(template.getContent().getElements()));
		assertEquals("true", format((Element) intro.getTemplateObject(), "bold"));
	}

	@Test
	public void insertActionsAreOfferedOnlyWhereTheHostTakesTheChild() throws Exception {
		AltairTemplateNode content = model.getContent();
		AltairElementModel table = child(content, 1);
		AltairTemplateNode masterPage = model.getMasterPages();

		// Each refused insert returns false and leaves content at three children.
		assertFalse("a row needs a table", insert(new InsertRowAction(null), content));
		assertFalse("a cell needs a row", insert(new InsertCellAction(null), table));
		assertFalse("no table directly in a table", insert(new InsertTableAction(null), table));
		// Inserts into the master-page list node itself are refused.
		assertFalse("nothing goes into the master-page list", insert(new InsertParagraphAction(null), masterPage));
		assertEquals(3, content.getChildren().size());

		// The first child of a new master page accepts a page number but refuses a table of
		// contents.
		AltairTemplateNode header = model.createMasterPage("main").getChildren().get(0);
		assertFalse("no table of contents in a master page", insert(new InsertTOCAction(null), header));
		assertTrue(insert(new InsertPageNumberAction(null), header));
		// Only the page number was added there.
		assertEquals(1, header.getChildren().size());
	}
}
