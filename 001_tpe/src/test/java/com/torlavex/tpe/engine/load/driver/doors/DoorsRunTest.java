/*
 * Builds a template over a DOORS data source whose schema elevates named DOORS attributes and view
 * columns to XML attributes. It then writes a small database XML file for stubs/doors/doors.exe,
 * points the data source at it with login, instance and view settings, and runs it through
 * EngineFixture.run. One test reads an existing module and compares the text output. The other
 * names a module the database lacks, expects a LoadException carrying the DOORS error, and then
 * removes the work folders the run added under the system temp directory.
 */
package com.torlavex.tpe.engine.load.driver.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.engine.EngineFixture;
import com.torlavex.tpe.engine.load.LoadException;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template over a DOORS data source, run behind the licence through the engine's DOORS driver,
 * which writes a DXL script and starts DOORS in batch mode: here the DOORS stand-in
 * (stubs/doors/doors.exe) on a small database file. The schema elevates the module attribute
 * "Created By" to an attribute of the module, and the object attribute "Object Text" and the column
 * "Prio" of view "Review" to attributes of the objects.
 */
public class DoorsRunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an xs:attribute whose annotation takes the _value of the child element matched by
	 * elem_query whose name attribute equals doorsName. For example, Created_By takes the text of
	 * the module's attribute element named "Created By".
	 */
	private static String elevated(String name, String query, String doorsName) {
		return "<xs:attribute name='" + name + "' type='xs:string'><xs:annotation><xs:appinfo><elevation elem_query='" + query
				+ "' elem_value='_value'><clause attribute='name'>" + doorsName + "</clause></elevation></xs:appinfo></xs:annotation></xs:attribute>";
	}

	/**
	 * An optional, repeatable element with text content and a name attribute, the shape the
	 * elevation clauses match on.
	 */
	private static String named(String element) {
		return "<xs:element name='" + element + "' minOccurs='0' maxOccurs='unbounded'><xs:complexType><xs:simpleContent>"
				+ "<xs:extension base='xs:string'><xs:attribute name='name' type='xs:string'/></xs:extension></xs:simpleContent></xs:complexType></xs:element>";
	}

	private File template(File dir) throws Exception {
		File xsd = new File(dir, "orders.xsd");
		// objectType refers to itself, so objects may nest. The XML attribute names use
		// underscores because "Created By" and "Object Text" contain spaces, which XML names
		// cannot.
		EngineFixture.write(xsd, "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='module'><xs:complexType><xs:sequence>"
				+ named("attribute") + "<xs:element name='object' type='objectType' minOccurs='0' maxOccurs='unbounded'/></xs:sequence>"
				+ elevated("Created_By", "attribute", "Created By") + "</xs:complexType></xs:element>"
				+ "<xs:complexType name='objectType'><xs:sequence>" + named("attribute") + named("dxlcol")
				+ "<xs:element name='object' type='objectType' minOccurs='0' maxOccurs='unbounded'/></xs:sequence>"
				+ elevated("Object_Text", "attribute", "Object Text") + elevated("Prio", "dxlcol", "Prio") + "</xs:complexType></xs:schema>");
		File work = new File(dir, "work");
		work.mkdirs();
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(work.getPath());
		Template t = b.create();
		b.addSchema(t, "orders", "DOORS", xsd.getPath());
		b.addDataSource(t, "req", "orders");
		t.addMasterPages(b.createMasterPage("main"));
		Element module = b.makeElement("container");
		t.getContent().addElement(module);
		// The container repeats per module record, and its first paragraph prints the elevated
		// Created_By value.
		DataLink moduleLink = b.setQuery(t, module, "module", "req", 0, null);
		Element author = b.makeElement("paragraph");
		module.addElement(author);
		EngineFixture.addText(b, author, moduleLink, "Created_By");
		Element objects = b.makeElement("paragraph");
		module.addElement(objects);
		// The object query is bound under moduleLink, so it selects the objects of the current
		// module. Each paragraph prints Prio, a constant ": " and Object_Text.
		DataLink link = b.setQuery(t, objects, "object", "req", 0, moduleLink);
		EngineFixture.addText(b, objects, link, "Prio");
		EngineFixture.addText(b, objects, null, ": ");
		EngineFixture.addText(b, objects, link, "Object_Text");
		File dta = new File(dir, "orders.dta");
		b.saveToFile(t, dta.getPath());
		return dta;
	}

	private AltairDocumentSpecification spec(File dir, String modulePath) throws Exception {
		File db = new File(dir, "doors-db.xml");
		// The module holds one object inside a baseline and two current objects. Only the current
		// two are expected, in file order, with Prio taken from their Priority values through the
		// Review view's Prio column.
		EngineFixture.write(db, "<database name='Test DB'><folder name='Shop' id='00000010'><module name='Orders' id='00000021'><attribute name='Created By' type='String'>alice</attribute>"
				+ "<objectAttribute name='Object Text' type='Text'/><objectAttribute name='Priority' type='Integer'/>"
				+ "<view name='Review'><column name='Prio' attribute='Priority'/></view>"
				+ "<baseline name='1.0'><object><value attribute='Object Text'>Orders are kept.</value></object></baseline>"
				+ "<object><value attribute='Object Text'>Orders are kept for a year.</value><value attribute='Priority'>1</value></object>"
				+ "<object><value attribute='Object Text'>An order has a number.</value><value attribute='Priority'>2</value></object>"
				+ "</module></folder></database>");
		// modulePath is passed as the data file, so it becomes the data source's URI:
		// "/Shop/Orders" names the module in the database, while "/Shop/Invoices" names none.
		AltairDocumentSpecification spec = EngineFixture.makeSpec(template(dir), new File(modulePath), dir, 1);
		AltairDataSource ds = spec.getRuntime().getTemplates().get(0).getDataSources().get(0);
		// Resolved against the working directory, so the test must run from a folder that has
		// stubs as a sibling.
		ds.getProperty("doors_home").getValue().setContent(new File("../stubs/doors/doors.exe").getAbsolutePath());
		// Hands the database file to DOORS as a command-line parameter; the quotes keep a path
		// with spaces as one argument.
		ds.getProperty("doors_param").getValue().setContent("-data \"" + db.getPath() + "\"");
		ds.getProperty("username").getValue().setContent("user");
		ds.getProperty("password").getValue().setContent("secret");
		ds.getProperty("new_instance").getValue().setContent("true");
		// Selecting the Review view supplies its Prio column as the dxlcol elements the schema
		// elevates.
		ds.getProperty("view").getValue().setContent("Review");
		return spec;
	}

	@Test
	public void objectsOfTheModuleAreReported() throws Exception {
		File dir = tmp.getRoot();
		EngineFixture.run(spec(dir, "/Shop/Orders"), 0, new ArrayList<String>());
		// The module's Created By value comes first, then one "Prio: text" line per current
		// object; the baselined object does not appear.
		assertEquals("alice\r\n1: Orders are kept for a year.\r\n2: An order has a number.\r\n", EngineFixture.read(new File(dir, "report.txt")));
	}

	/** What DOORS writes to the error file ends the run with a LoadException that carries it. */
	@Test
	public void doorsErrorEndsTheLoad() throws Exception {
		// The driver's work folders live under the system temp directory rather than the test
		// folder, so the names present before the run are recorded.
		File work = new File(System.getProperty("java.io.tmpdir"), "tpe/tmpDOORS");
		// This snapshot of names lets the cleanup delete only the folders this run created.
		List<String> before = work.exists() ? Arrays.asList(work.list()) : new ArrayList<String>();
		try {
			EngineFixture.run(spec(tmp.getRoot(), "/Shop/Invoices"), 0, new ArrayList<String>());
			// Reaching this line means the load did not fail, which the test rejects.
			fail();
		} catch (LoadException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Module not found: /Shop/Invoices"));
		} finally {
			// the driver leaves its work folder behind when DOORS fails
			for (String name : work.list()) {
				if (!before.contains(name))
					FileUtils.deleteDirectory(new File(work, name));
			}
		}
	}
}
