/*
 * Exercises the data side of a template opened in the studio: styles, master pages, variables,
 * data sources and element formats. Each is changed through commands on the shared command stack
 * or through IPropertySource adapters, and most tests then check the template that saveAndLoad
 * gives back. newTemplate builds a one-paragraph template before each test and opens it, so the
 * StudioRepository singleton holds that template and model. Model children are reached by fixed
 * index: 2 for styles, 4 for data sources, 5 for schemas and 6 for variables.
 */
package com.torlavex.tpe.studio;

import static com.torlavex.tpe.studio.StudioFixture.builder;
import static com.torlavex.tpe.studio.StudioFixture.format;
import static com.torlavex.tpe.studio.StudioFixture.insert;
import static com.torlavex.tpe.studio.StudioFixture.stack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.tpe.common.data.expression.ConstantExpression;
import com.torlavex.tpe.common.data.expression.VariableExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.dataset.ModelSchema;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.MasterPage;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.common.template.model.Style;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.studio.actions.insert.InsertTextAction;
import com.torlavex.tpe.studio.editor.commands.SetQueryCommand;
import com.torlavex.tpe.studio.editor.commands.SetTemplateVariableCommand;
import com.torlavex.tpe.studio.editor.commands.data.CreateDataSourceSchemaCommand;
import com.torlavex.tpe.studio.editor.commands.data.CreateStyleCommand;
import com.torlavex.tpe.studio.editor.commands.data.CreateVariableCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteMasterPageCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteStyleCommand;
import com.torlavex.tpe.studio.editor.commands.data.DeleteVariableCommand;
import com.torlavex.tpe.studio.editor.commands.data.EditStyleCommand;
import com.torlavex.tpe.studio.editor.commands.properties.ChangeFormatPropertyCommand;
import com.torlavex.tpe.studio.repository.AltairTemplateModel;
import com.torlavex.tpe.studio.repository.ExpressionData;
import com.torlavex.tpe.studio.repository.model.AltairElementModel;
import com.torlavex.tpe.studio.repository.model.AltairMasterPageModel;
import com.torlavex.tpe.studio.repository.model.AltairTemplateNode;
import com.torlavex.tpe.studio.repository.model.DataSourceModel;
import com.torlavex.tpe.studio.repository.model.SchemaListModel;
import com.torlavex.tpe.studio.repository.model.StyleModel;
import com.torlavex.tpe.studio.repository.model.VariableModel;
import com.torlavex.tpe.studio.views.dataSource.DragedObject;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Styles, master pages, variables and data sources of a template opened in the studio, changed
 * through the studio's commands and property sources, and the template saved and loaded back.
 * Needs a display (Xvfb).
 */
public class TemplateDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The template, its studio model and the model node of its single paragraph, renewed before
	 * every test.
	 */
	private Template template;
	private AltairTemplateModel model;
	private AltairElementModel paragraph;

	@Before
	public void newTemplate() throws Exception {
		// The builder belongs to the repository singleton and outlives each test, so its workspace
		// is emptied before a new template is created.
		builder().cleanWorkSpace();
		template = builder().create();
		template.getContent().addElement(builder().makeElement("paragraph"));
		model = StudioFixture.open(template);
		// The paragraph is the content's only child, hence index 0.
		paragraph = (AltairElementModel) model.getContent().getChildren().get(0);
	}

	/**
	 * Asks the node for its IPropertySource adapter, as the properties view does; the cast fails
	 * for anything that is not an AltairTemplateNode.
	 */
	private static IPropertySource source(Object adaptable) {
		return (IPropertySource) ((AltairTemplateNode) adaptable).getAdapter(IPropertySource.class);
	}

	/** The id of the row the properties view shows under the given name. */
	private static Object row(IPropertySource source, String name) {
		// Matches the label the user sees, not the id, and takes the first descriptor with that
		// name.
		for (IPropertyDescriptor d : source.getPropertyDescriptors()) {
			if (d.getDisplayName().equals(name))
				return d.getId();
		}
		// fail throws, so the return below is never reached and only satisfies the compiler.
		fail("no property " + name);
		return null;
	}

	/**
	 * For rows whose value is itself a property source, such as Data, Formatting or Format; the
	 * cast fails for a plain value.
	 */
	private static IPropertySource nested(IPropertySource source, String name) {
		return (IPropertySource) source.getPropertyValue(row(source, name));
	}

	/** Edits a row the way its expression editor does: the shown value with a new constant. */
	private static void setConstant(IPropertySource source, String name, String value) {
		// Reuses the ExpressionData the row shows and swaps only its expression, so everything
		// else it carries stays as it was read.
		ExpressionData data = (ExpressionData) source.getPropertyValue(row(source, name));
		ConstantExpression e = new ConstantExpression();
		e.setComponent("content", value);
		data.setExpression(e);
		// Written back under the same row id so the change goes through the property source rather
		// than straight into the model.
		source.setPropertyValue(row(source, name), data);
	}

	private void setParagraphFormat(String name, String value) {
		// Goes through the command stack so it can be undone. The property is found by name at any
		// depth of the paragraph's format info.
		stack().execute(new ChangeFormatPropertyCommand(paragraph,
				PropertyUtils.findPropertyDeep(((Element) paragraph.getTemplateObject()).getFormatInfo(), name), value));
	}

	/** createNewTemplate's steps: an empty template from the builder, its model and first layout. */
	@Test
	public void newTemplateOpensEmptyAndSaves() throws Exception {
		// Builds a template of its own instead of the one from newTemplate, clearing the workspace
		// again first.
		builder().cleanWorkSpace();
		Template created = builder().create();
		AltairTemplateModel newModel = StudioFixture.open(created);
		assertTrue(newModel.getContent().getChildren().isEmpty());
		// Even an empty template is shown with seven top-level model nodes.
		assertEquals(7, newModel.getChildren().size());
		assertTrue(StudioFixture.saveAndLoad(created, tmp.newFolder()).getContent().getElements().isEmpty());
	}

	@Test
	public void stylesAreCreatedEditedAndDeletedUnlessUsed() throws Exception {
		Style style = builder().createStyle("Quote", template, builder().makeStyleFormatInfo());
		// Run on the stack, the command makes a StyleModel for this style the first child of model
		// node 2.
		stack().execute(new CreateStyleCommand(style));
		StyleModel styleModel = (StyleModel) model.getChildren().get(2).getChildren().get(0);
		assertEquals(style, styleModel.getTemplateObject());

		// A second style object with the same name carries the new values. EditStyleCommand
		// applies it to the existing model, and the reload below sees type character.
		Style edited = builder().createStyle("Quote", template, builder().makeStyleFormatInfo());
		PropertyUtils.findPropertyDeep(edited.getFormatInfo(), "style type").getValue().setContent("character");
		stack().execute(new EditStyleCommand(styleModel, edited));

		// A paragraph that names the style in its format is what puts the style in use.
		setParagraphFormat("style name", "Quote");
		DeleteStyleCommand delete = new DeleteStyleCommand(styleModel);
		// The command is kept and asked again once the reference is cleared.
		assertFalse("a style in use is kept", delete.canExecute());
		// Saved while the style is in use, so the reloaded template still holds the one edited
		// style.
		Template loaded = StudioFixture.saveAndLoad(template, tmp.newFolder());
		assertEquals(1, loaded.getStyles().size());
		assertEquals("character", PropertyUtils.findPropertyDeep(loaded.getStyles().get(0).getFormatInfo(), "style type").getValue().getRawValue());

		// An empty style name frees the style.
		setParagraphFormat("style name", "");
		assertTrue(delete.canExecute());
		// Deleting empties both the template's style list and the styles node; the undo then puts
		// the style back into the template.
		stack().execute(delete);
		assertTrue(template.getStyles().isEmpty());
		assertTrue(model.getChildren().get(2).getChildren().isEmpty());
		stack().undo();
		assertEquals(1, template.getStyles().size());
	}

	@Test
	public void masterPagesAreCreatedAndKeptWhileUsed() throws Exception {
		// Called on the model directly, not through the stack; the new page has two children.
		AltairMasterPageModel cover = model.createMasterPage("Cover");
		assertEquals(1, template.getMasterPages().size());
		assertEquals(2, cover.getChildren().size());

		IPropertySource source = source(cover);
		assertEquals("Cover", source.getPropertyValue(row(source, "Name")));
		// Format is a nested property source, not a plain value.
		assertNotNull(nested(source, "Format"));

		// Same in-use rule as for styles, here through the paragraph's masterpage format property.
		setParagraphFormat("masterpage", "Cover");
		assertFalse("a master page in use is kept", new DeleteMasterPageCommand(cover).canExecute());
		setParagraphFormat("masterpage", "");
		assertTrue(new DeleteMasterPageCommand(cover).canExecute());

		Template loaded = StudioFixture.saveAndLoad(template, tmp.newFolder());
		assertEquals("Cover", loaded.getMasterPages().get(0).getId());
	}

	/** Removing a master page that is not last and adding it back where it was, as an undo does. */
	@Test
	public void masterPageAddedBackKeepsTheStudiosOrderInTheTemplate() throws Exception {
		// B sits in the middle of A, B, C. removeMasterPage's return value is handed to
		// addMasterPage, as an undo would hand it.
		model.createMasterPage("A");
		AltairMasterPageModel b = model.createMasterPage("B");
		model.createMasterPage("C");
		model.addMasterPage(b, model.removeMasterPage(b));

		List<String> shown = new ArrayList<String>();
		for (AltairTemplateNode page : model.getMasterPages().getChildren())
			shown.add(((MasterPage) page.getTemplateObject()).getId());
		List<String> saved = new ArrayList<String>();
		for (MasterPage page : StudioFixture.saveAndLoad(template, tmp.newFolder()).getMasterPages())
			saved.add(page.getId());
		// Only the two orders are compared, so the test holds for any order the view and the saved
		// file share.
		assertEquals(shown, saved);
	}

	@Test
	public void variablesAreCreatedChangedAndKeptWhileUsed() throws Exception {
		// Adds variable author with default nobody; its model sits under node 6.
		stack().execute(new CreateVariableCommand(builder().createVariable("author", "nobody")));
		VariableModel variable = (VariableModel) model.getChildren().get(6).getChildren().get(0);
		assertEquals(1, template.getVariables().size());

		IPropertySource source = source(variable);
		assertEquals("nobody", source.getPropertyValue(row(source, "Default value")));
		// This row takes a plain String, unlike the expression rows, and the change reaches the
		// template's variable.
		source.setPropertyValue(row(source, "Default value"), "me");
		assertEquals("me", template.getVariables().get(0).getDefaultValue().getRawValue());

		DeleteVariableCommand delete = new DeleteVariableCommand(variable);
		// Deletable while nothing refers to it.
		assertTrue(delete.canExecute());
		// The paragraph has no children yet, so the text element the command creates becomes child
		// 0, with a VariableExpression named author as content.
		stack().execute(new SetTemplateVariableCommand("author", paragraph, -1));
		Element text = ((Element) paragraph.getTemplateObject()).getElements().get(0);
		assertEquals("author", ((VariableExpression) text.getContent()).getName());
		// Now that the paragraph refers to it, the variable can no longer be deleted.
		assertFalse("a variable in use is kept", delete.canExecute());

		Template loaded = StudioFixture.saveAndLoad(template, tmp.newFolder());
		assertEquals("me", loaded.getVariables().get(0).getDefaultValue().getRawValue());
		// Path in the loaded template: content, then the paragraph, then its text child.
		assertEquals("author", ((VariableExpression) loaded.getContent().getElements().get(0).getElements().get(0).getContent()).getName());
	}

	@Test
	public void variableInsertedBeforeTextIsRedoneInItsPlace() throws Exception {
		// The paragraph first gets a text element; the variable then goes in at index 0, ahead of
		// it.
		assertTrue(insert(new InsertTextAction(null), paragraph));
		stack().execute(new SetTemplateVariableCommand("author", paragraph, 0));
		// Undo followed by redo must put the variable back at index 0, not after the text.
		stack().undo();
		stack().redo();
		Element first = ((Element) paragraph.getTemplateObject()).getElements().get(0);
		assertTrue("the variable is back before the text", first.getContent() instanceof VariableExpression);

		Element loaded = StudioFixture.saveAndLoad(template, tmp.newFolder()).getContent().getElements().get(0);
		// After the reload there are two children: the variable's element first, then the text.
		assertEquals(2, loaded.getElements().size());
		assertTrue(loaded.getElements().get(0).getContent() instanceof VariableExpression);
	}

	@Test
	public void dataSourceIsAddedAndAnElementLinkedFilteredAndSorted() throws Exception {
		// A minimal XSD: library holds any number of book elements, each with a title attribute.
		// The query library.book below follows that path.
		File xsd = tmp.newFile("library.xsd");
		FileWriter w = new FileWriter(xsd);
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='library'><xs:complexType><xs:sequence>"
				+ "<xs:element name='book' maxOccurs='unbounded'><xs:complexType><xs:attribute name='title' type='xs:string'/>"
				+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();
		// the add-data-source wizard's steps, then the handler's command
		ModelSchema schema = builder().addSchema(template, "books_schema", ModelSchema.TYPE_GENERIC, xsd.getPath());
		// Schema and data source are added through the builder first. The command then brings them
		// into the studio model, where the data source is the first child of node 4.
		DataSource dataSource = builder().addDataSource(template, "books", "books_schema");
		stack().execute(new CreateDataSourceSchemaCommand(dataSource, schema));
		assertEquals(dataSource, ((DataSourceModel) model.getChildren().get(4).getChildren().get(0)).getTemplateObject());
		assertTrue("schemas are shown in the model tree", model.getChildren().get(5) instanceof SchemaListModel);

		// The data source name is set on the DragedObject singleton before SetQueryCommand runs,
		// and the element's DataLink then names books.
		DragedObject.getInstance().setDataSourceName("books");
		stack().execute(new SetQueryCommand("library.book", paragraph));
		DataLink link = ((Element) paragraph.getTemplateObject()).getData();
		assertEquals("books", link.getDataSourceID());

		// Data is a nested source of the paragraph; its Query row shows the query just set.
		IPropertySource data = nested(source(paragraph), "Data");
		assertEquals("library.book", data.getPropertyValue(row(data, "Query")));
		// Filter is an expression row and is edited through setConstant, while Sort takes a Sort
		// object directly.
		setConstant(data, "Filter", "@title != ''");
		Sort sort = new Sort();
		sort.setNativeSort("title");
		data.setPropertyValue(row(data, "Sort"), sort);
		// The filter ends up in the element's DataLink as native filter text.
		assertEquals("@title != ''", link.getFilter().getNativeFilter());

		Template loaded = StudioFixture.saveAndLoad(template, tmp.newFolder());
		DataLink loadedLink = loaded.getContent().getElements().get(0).getData();
		assertEquals("books", loadedLink.getDataSourceID());
		assertEquals("@title != ''", loadedLink.getFilter().getNativeFilter());
		assertEquals("title", loadedLink.getSort().getNativeSort());
		// The single schema also survives the save and the reload.
		assertEquals(1, loaded.getSchemas().size());
	}

	@Test
	public void elementFormatIsReadAndChangedThroughItsPropertySource() throws Exception {
		// Formatting and then font are nested sources. An unset bold reads as an ExpressionData
		// whose string is empty.
		IPropertySource formatting = nested(source(paragraph), "Formatting");
		IPropertySource font = nested(formatting, "font");
		assertEquals("", ((ExpressionData) font.getPropertyValue(row(font, "bold"))).toString());
		// The undo below brings the empty value back, which shows that this edit went onto the
		// command stack.
		setConstant(font, "bold", "true");
		assertEquals("true", format((Element) paragraph.getTemplateObject(), "bold"));
		stack().undo();
		assertEquals("", format((Element) paragraph.getTemplateObject(), "bold"));

		Style style = builder().createStyle("Quote", template, builder().makeStyleFormatInfo());
		stack().execute(new CreateStyleCommand(style));
		// The new style is child 0 of node 2. Its Format row takes a plain string for style type
		// and writes it into the style's format info.
		IPropertySource styleFormat = nested(source(model.getChildren().get(2).getChildren().get(0)), "Format");
		styleFormat.setPropertyValue(row(styleFormat, "style type"), "list");
		assertEquals("list", PropertyUtils.findPropertyDeep(style.getFormatInfo(), "style type").getValue().getRawValue());
	}
}
