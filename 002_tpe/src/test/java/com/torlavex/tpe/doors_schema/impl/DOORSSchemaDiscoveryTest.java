/*
 * These tests run DOORSSchemaDiscovery against the executable under ../stubs/doors, with a -data
 * argument naming the doors-db.xml test resource. They check the database tree and the lists of
 * views, columns, baselines and attributes that are parsed for one module. A failed lookup must
 * carry the text DOORS wrote to its error file into the DoorsSchemaException message.
 */
package com.torlavex.tpe.doors_schema.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.tpe.doors_schema.exception.DoorsSchemaException;
import com.torlavex.tpe.doors_schema.model.DOORSAttribute;
import com.torlavex.tpe.doors_schema.model.DOORSDatabase;
import com.torlavex.tpe.doors_schema.model.DOORSElement;
import com.torlavex.tpe.doors_schema.model.DOORSFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Schema discovery through the DOORS batch-mode stand-in (stubs/doors) on a small database file. */
public class DOORSSchemaDiscoveryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so this captures the real temp folder before
	 * workInTestFolder changes it.
	 */
	private final String tmpdir = System.getProperty("java.io.tmpdir");

	// the work folders, which a failed run leaves behind, go to the test's folder
	@Before
	public void workInTestFolder() {
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
	}

	@After
	public void restoreTmpdir() {
		// Restores the temp folder so that later tests in the same JVM do not write into this
		// test's deleted folder.
		System.setProperty("java.io.tmpdir", tmpdir);
	}

	/**
	 * The executable path is relative to the working directory, so the tests must run from a
	 * folder whose parent holds stubs. The data path is quoted so that spaces in it survive as one
	 * argument.
	 */
	private final DOORSSchemaDiscovery discovery = new DOORSSchemaDiscovery(new File("../stubs/doors/doors.exe").getAbsolutePath(),
			"-data \"" + new File(getClass().getResource("/doors-db.xml").getPath()).getAbsolutePath() + "\"", "user", "secret");

	/**
	 * Attributes are printed as "name:type", for example "Priority:Integer"; other elements print
	 * their name only.
	 */
	private static List<String> names(List<? extends DOORSElement> elements) {
		List<String> names = new ArrayList<String>();
		for (DOORSElement element : elements)
			names.add(element.getName() + (element instanceof DOORSAttribute ? ":" + ((DOORSAttribute) element).getType() : ""));
		return names;
	}

	@Test
	public void discoversTheDatabase() throws Exception {
		DOORSDatabase db = discovery.getDatabaseStructure();
		assertEquals("Test DB", db.getName());
		assertEquals("[Notes]", names(db.getModules()).toString());
		// The project is the first subfolder of the first top-level folder.
		DOORSFolder project = db.getFolders().get(0).getFolders().get(0);
		assertEquals("project", project.getType());
		assertEquals("00000021", project.getModules().get(0).getId());

		// Resolves a folder path to a module id; that id is then passed to every later call.
		String id = discovery.getModuleId("/Shop/Web/Orders");
		assertEquals("00000021", id);
		assertEquals("[Standard view, Review]", names(discovery.getViews(id)).toString());
		assertEquals("[Prio]", names(discovery.getViewColumns(id, "Review")).toString());
		// The baseline names returned here, "Current" and "1.0", are the names the attribute calls
		// take.
		assertEquals("[Current, 1.0]", names(discovery.getBaselines(id)).toString());
		assertEquals("[Created By:String]", names(discovery.getModuleAttributes(id, "Current")).toString());
		assertEquals("[Object Text:Text, Priority:Integer]", names(discovery.getObjectAttributes(id, "1.0")).toString());
	}

	@Test
	public void reportsWhatDoorsWroteToTheErrorFile() {
		try {
			// An id that is not in the database; reaching fail() means no exception was thrown.
			discovery.getViews("00000099");
			fail();
		} catch (DoorsSchemaException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Module not found: 00000099"));
		}
	}
}
