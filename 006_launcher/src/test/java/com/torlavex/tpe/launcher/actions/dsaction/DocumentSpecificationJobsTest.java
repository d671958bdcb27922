/*
 * Drives AltairRepository and the document specification operations end to end outside the
 * workbench. setUpClass puts a TestActivator into the Activator's static field by reflection and
 * writes a template with one data source and one variable, plus a copy of it at a second path.
 * Because the repository is one shared instance, setUp closes its document, clears its undo and
 * redo stacks and replaces its observers before each test, recording every notification in a list.
 * Tests fill the private fields of the operations by reflection, as the menus would from a
 * selection, run redo(null, null) and check the result through UndoAction and RedoAction.
 */
package com.torlavex.tpe.launcher.actions.dsaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.AltairListener;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.launcher.AltairRepository;
import com.torlavex.tpe.launcher.AltairRepository.AltairRepositoryNotification;
import com.torlavex.tpe.launcher.app.Activator;
import com.torlavex.tpe.launcher.app.MRU;
import com.torlavex.tpe.launcher.views.property.AltairPropertyProvider;
import com.torlavex.tpe.launcher.views.property.PasswordProperty;
import com.torlavex.tpe.launcher.views.tree.TreeViewUtil;
import com.torlavex.tpe.launcher.views.tree.node.TreeNode;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentElement;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputDriver;
import com.torlavex.tpe.report.api.AltairRuntime;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher's document-specification jobs through AltairRepository and the operations the
 * view's menus run, without the workbench: the repository reads TPE_HOME's tpeconfig.xml and the
 * plug-in's preference store is an in-memory one.
 */
public class DocumentSpecificationJobsTest {

	/**
	 * A class rule creates the folder before setUpClass and deletes it after the last test, so the
	 * template files are shared by all tests.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static String templatePath;

	private static String otherTemplatePath;

	/**
	 * Every test instance gets the same repository object, which is why setUp resets its state.
	 */
	private final AltairRepository repo = AltairRepository.getInstance();

	/**
	 * JUnit makes a new instance per test, so each test starts with an empty list; the observer
	 * added in setUp fills it.
	 */
	private final List<Object> notifications = new ArrayList<Object>();

	/** The plug-in outside OSGi: only its preference store is used. */
	static class TestActivator extends Activator {
		/**
		 * A PreferenceStore made without a file name holds values in memory only.
		 */
		private final IPreferenceStore store = new PreferenceStore();

		public IPreferenceStore getPreferenceStore() {
			return store;
		}
	}

	@BeforeClass
	public static void setUpClass() throws Exception {
		// The private static field named plugin is replaced; if the name does not match,
		// getDeclaredField throws NoSuchFieldException and the whole class fails.
		Field plugin = Activator.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		plugin.set(null, new TestActivator());

		File xsd = tmp.newFile("library.xsd");
		FileWriter w = new FileWriter(xsd);
		// The schema declares a library element holding repeated book elements with a title
		// attribute.
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='library'><xs:complexType><xs:sequence>"
				+ "<xs:element name='book' maxOccurs='unbounded'><xs:complexType><xs:attribute name='title' type='xs:string'/>"
				+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.create();
		// One schema registered as "lib", one data source "books" on it and one variable "v" with
		// "1": the tree test below relies on these counts of one.
		b.addSchema(t, "lib", "Generic XML", xsd.getPath());
		b.addDataSource(t, "books", "lib");
		t.addVariable(b.createVariable("v", "1"));
		templatePath = new File(tmp.getRoot(), "books.dta").getPath();
		b.saveToFile(t, templatePath);
		// A byte copy at another path lets addTemplate load two templates of equal content as
		// distinct objects.
		otherTemplatePath = new File(tmp.getRoot(), "other.dta").getPath();
		Files.copy(new File(templatePath).toPath(), new File(otherTemplatePath).toPath());
	}

	@Before
	public void setUp() {
		// Observers are removed after the reset calls, so notifications fired by closing the
		// previous document reach only the old observers.
		repo.closeReport();
		repo.getUndoStack().clear();
		repo.getRedoStack().clear();
		repo.deleteObservers();
		repo.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				notifications.add(arg);
			}
		});
	}

	private AltairRuntime runtime() {
		return repo.getDocumentSpecification().getRuntime();
	}

	/**
	 * getDeclaredField looks only at the target's own class, not its superclasses; for a primitive
	 * field Field.set unboxes the value, e.g. set(up, "tempPos", 1).
	 */
	private static void set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	private AltairTemplate addTemplate(String path) throws Exception {
		AddTemplateOperation op = new AddTemplateOperation();
		// The operation's template field is set directly and redo is called with no monitor or
		// info, as the test has no workbench.
		op.template = repo.loadTemplate(path);
		assertNotNull(op.template);
		op.redo(null, null);
		return op.template;
	}

	/**
	 * An element with property a = "x" and property b without a value is written as
	 * "tag[a=x;b=null;]" plus a newline.
	 */
	private static void dump(StringBuilder sb, String tag, AltairDocumentElement e) {
		sb.append(tag).append('[');
		for (String name : e.getProperties()) {
			Property p = e.getProperty(name);
			sb.append(name).append('=').append(p.getValue() == null ? null : p.getValue().getRawValue()).append(';');
		}
		sb.append("]\n");
	}

	/**
	 * Order is metadata, then each template followed by its data sources and variables, then
	 * outputs, so a reordering also changes the text; a null metadata would throw here.
	 */
	private static String dump(AltairDocumentSpecification ds) {
		StringBuilder sb = new StringBuilder();
		dump(sb, "metadata", ds.getRuntime().getMetadata());
		for (AltairTemplate t : ds.getRuntime().getTemplates()) {
			dump(sb, "template", t);
			for (AltairDataSource d : t.getDataSources())
				dump(sb, "ds", d);
			for (AltairDocumentElement v : t.getVariables())
				dump(sb, "var", v);
		}
		for (AltairOutput o : ds.getRuntime().getOutputs())
			dump(sb, "output", o);
		return sb.toString();
	}

	@Test
	public void newSaveCloseOpenGivesBackTheSameDocumentSpecification() throws Exception {
		repo.createDocumentSpecification();
		assertTrue(repo.isLoaded());
		// A newly created document has no path, so canSave is false until a path is set.
		assertFalse("a new document has no file to save to", repo.canSave());
		assertFalse(runtime().getOutputs().isEmpty());
		addTemplate(templatePath);
		assertTrue(repo.isDirty());

		String uri = new File(tmp.getRoot(), "saved.dsx").toURI().toString();
		repo.saveReport(uri);
		// saveReport writes the file but the path is recorded separately by setReportPath.
		repo.setReportPath(uri);
		assertTrue(new File(tmp.getRoot(), "saved.dsx").isFile());
		assertFalse(repo.isDirty());
		// The MRU list is shared by all tests; only its first entry is checked.
		assertEquals(uri, MRU.getInstance().getFiles().get(0));
		String saved = dump(repo.getDocumentSpecification());

		repo.closeReport();
		assertFalse(repo.isLoaded());
		repo.loadReport(uri);
		assertEquals(saved, dump(repo.getDocumentSpecification()));
		assertEquals(uri, repo.getReportPath());
		assertTrue(repo.canSave());
		assertEquals(AltairRepositoryNotification.stateChanged, notifications.get(notifications.size() - 1));

		String missing = new File(tmp.getRoot(), "missing.dsx").toURI().toString();
		// The missing URI is put into the list first so the test can check that the failed load
		// takes it out.
		MRU.getInstance().addFile(missing);
		try {
			repo.loadReport(missing);
			fail("a missing file loads");
		} catch (TRSException e) {
			assertFalse("a file that can't be loaded leaves the recent list", MRU.getInstance().getFiles().contains(missing));
		}
	}

	@Test
	public void templatesAreAddedReplacedDeletedAndMovedWithUndoAndRedo() throws Exception {
		repo.createDocumentSpecification();
		AltairTemplate first = addTemplate(templatePath);
		new UndoAction().run();
		assertTrue(runtime().getTemplates().isEmpty());
		new RedoAction().run();
		assertEquals(1, runtime().getTemplates().size());
		AltairTemplate second = addTemplate(otherTemplatePath);
		assertEquals(AltairRepositoryNotification.docChanged, notifications.get(notifications.size() - 1));

		// move the second up, as MoveTemplateUpOperation records it from the selection
		MoveTemplateUpOperation up = new MoveTemplateUpOperation();
		set(up, "templ", second);
		set(up, "runtime", runtime());
		set(up, "tempPos", 1);
		// tempPos 1 is the second template's index, so moving it up puts it at index 0.
		up.redo(null, null);
		assertSame(second, runtime().getTemplates().get(0));
		new UndoAction().run();
		assertSame(second, runtime().getTemplates().get(1));
		new RedoAction().run();
		assertSame(second, runtime().getTemplates().get(0));

		// delete the first, as DeleteTemplateOperation records it from the selection
		DeleteTemplateOperation delete = new DeleteTemplateOperation();
		set(delete, "template", first);
		set(delete, "position", 1);
		// After the move the first template sits at index 1, hence position 1.
		delete.redo(null, null);
		assertEquals(1, runtime().getTemplates().size());
		new UndoAction().run();
		assertSame(first, runtime().getTemplates().get(1));

		// replace keeps the place and the data sources both templates have
		AltairDataSource books = second.getDataSources().get(0);
		// The second template, now at index 0, is replaced by the first file; the data source both
		// templates share is kept as the same object.
		repo.replaceTemplate(second, templatePath);
		AltairTemplate replaced = runtime().getTemplates().get(0);
		assertEquals(templatePath, replaced.getProperty("path").getValue().getRawValue());
		assertSame(books, replaced.getDataSources().get(0));
	}

	@Test
	public void outputsOfEveryConfiguredDriverAreAddedAndDeleted() throws Exception {
		repo.createDocumentSpecification();
		List<AltairOutputDriver> drivers = repo.getDocumentSpecification().getConfig().getOutputConfig().getOutputDrivers();
		assertFalse(drivers.isEmpty());
		for (AltairOutputDriver driver : drivers) {
			// The count is read each time because a new document already has outputs and each
			// driver's output is appended after them.
			int count = runtime().getOutputs().size();
			new AddOutputAction(driver).run();
			AltairOutput added = runtime().getOutputs().get(count);
			assertEquals(driver.getProperty("name").getValue().getRawValue(), added.getProperty("driver").getValue().getRawValue());
			assertEquals(driver.getProperty("type").getValue().getRawValue(), added.getProperty("type").getValue().getRawValue());
			new UndoAction().run();
			assertEquals(count, runtime().getOutputs().size());
			new RedoAction().run();
			assertSame(added, runtime().getOutputs().get(count));

			// delete it, as DeleteOutputOperation records it from the selection
			DeleteOutputOperation delete = new DeleteOutputOperation();
			set(delete, "output", added);
			set(delete, "position", count);
			// The output was appended last, so its position equals the count taken before the add.
			delete.redo(null, null);
			assertEquals(count, runtime().getOutputs().size());
			new UndoAction().run();
			assertSame(added, runtime().getOutputs().get(count));
			new RedoAction().run();
			assertEquals(count, runtime().getOutputs().size());
		}
	}

	@Test
	public void propertiesAreEditedThroughThePropertySourcesAndMetadataDeleted() throws Exception {
		repo.createDocumentSpecification();
		AltairTemplate template = addTemplate(templatePath);
		List<AltairDocumentElement> elements = new ArrayList<AltairDocumentElement>();
		elements.add(runtime().getMetadata());
		elements.add(runtime().getOutputs().get(0));
		elements.add(template.getDataSources().get(0));
		elements.add(template.getVariables().get(0));
		for (AltairDocumentElement element : elements) {
			AltairPropertyProvider source = new AltairPropertyProvider(element);
			Property edited = null;
			for (IPropertyDescriptor d : source.getPropertyDescriptors()) {
				// The descriptor's id is the Property itself, so it can be cast and edited
				// directly.
				Property p = (Property) d.getId();
				if (p.isEditable()) {
					edited = p;
					break;
				}
			}
			assertNotNull("an editable property in " + element.getClass().getSimpleName(), edited);
			// Clearing first makes index 0 the notification sent by setPropertyValue.
			notifications.clear();
			source.setPropertyValue(edited, "changed");
			assertEquals("changed", edited.getValue().getRawValue());
			Object shown = source.getPropertyValue(edited);
			// A password property shows masked: "changed" has seven characters, so it reads
			// "*******".
			assertEquals("password".equals(edited.getType()) ? new PasswordProperty("changed").toString() : "changed", shown.toString());
			assertEquals(AltairRepositoryNotification.propertyChanged, notifications.get(0));
			assertTrue(repo.isDirty());
		}

		// With no break the loop keeps the last editable metadata property, unlike the loop above
		// which takes the first.
		Property property = null;
		for (String name : runtime().getMetadata().getProperties()) {
			if (runtime().getMetadata().getProperty(name).isEditable()) {
				property = runtime().getMetadata().getProperty(name);
			}
		}
		// the delete dialog removes the property the user names, then the operation records it
		runtime().getMetadata().removeProperty(property);
		DeletePropertyOperation delete = new DeletePropertyOperation();
		set(delete, "property", property);
		// The IAdaptable given to redo returns null for every adapter.
		delete.redo(null, new org.eclipse.core.runtime.IAdaptable() {
			public Object getAdapter(Class adapter) {
				return null;
			}
		});
		new UndoAction().run();
		assertSame(property, runtime().getMetadata().getProperty(property.getName()));
		new RedoAction().run();
		assertEquals(null, runtime().getMetadata().getProperty(property.getName()));
	}

	@Test
	public void generateReachesTheEngineAndEndsInTheLicenceRefusal() throws Exception {
		repo.createDocumentSpecification();
		addTemplate(templatePath);
		final List<String> progress = new ArrayList<String>();
		AltairListener listener = new AltairListener() {
			public void progress(String message) {
				progress.add(message);
			}
		};
		repo.getEngine().registerListener(listener);
		try {
			assertEquals(TRSEngine.EngineStatus.error, repo.runReport(0));
		} finally {
			// Unregistering in finally keeps the listener off the shared engine even when the
			// assertion fails.
			repo.getEngine().unregisterListener(listener);
		}
		assertFalse(repo.isRunning());
		assertTrue(progress.toString(), progress.toString().contains("licence"));
	}

	@Test
	public void treeHighlightsTheMetadataAndAnOutputWhoseRequiredPropertyHasNoValue() throws Exception {
		repo.createDocumentSpecification();
		Property description = runtime().getMetadata().getProperty("description");
		description.setRequired(true);
		description.setValue(null);
		// an output's path is visible and required
		runtime().getOutputs().get(0).getProperty("path").setValue(null);
		List<TreeNode> top = TreeViewUtil.buildTree(null, repo.getDocumentSpecification()).getChildren();
		assertTrue("metadata", top.get(0).isHighlight());
		// Index 2 is the outputs group because the new document has metadata; index 0 is the
		// metadata node.
		assertTrue("output", top.get(2).getChildren().get(0).isHighlight());
	}

	@Test
	public void treeShowsTheDocumentAndADataSourceWithoutConfiguratorIsNoProblem() throws Exception {
		repo.createDocumentSpecification();
		AltairTemplate template = addTemplate(templatePath);
		// Removing the data source's "type" property must not stop the tree from being built.
		template.getDataSources().get(0).removeProperty(template.getDataSources().get(0).getProperty("type"));
		TreeNode root = TreeViewUtil.buildTree(null, repo.getDocumentSpecification());
		List<TreeNode> top = root.getChildren();
		assertEquals(3, top.size());
		// top.get(1) is the templates group and its child 0 the template; the template's child 0
		// holds the data sources and child 1 the variables, each with the single one from
		// setUpClass.
		TreeNode templateNode = top.get(1).getChildren().get(0);
		assertEquals(1, templateNode.getChildren().get(0).getChildren().size());
		assertEquals(1, templateNode.getChildren().get(1).getChildren().size());
		assertEquals(runtime().getOutputs().size(), top.get(2).getChildren().size());
	}
}
