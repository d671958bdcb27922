/*
 * Each test starts from a specification that EngineFixture builds for one template and one data
 * file, and works on it through a TRSEngine pointed at the fixture configuration. books returns
 * the first data source of the first template, which the assertions expect to be named "books".
 * The tests cover a save/load round trip, syncing stale template entries against their files, and
 * validation of required settings.
 */
package com.torlavex.tpe.report.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.EngineFixture;
import com.torlavex.tpe.engine.core.TRSEngine;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Document specification jobs through TRSEngine: create, save, load, sync and validate.
 */
public class DocumentSpecificationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TRSEngine engine;
	private AltairDocumentSpecification spec;

	@Before
	public void setUp() throws Exception {
		File dir = tmp.getRoot();
		spec = EngineFixture.makeSpec(EngineFixture.makeTemplate(dir), EngineFixture.makeData(dir, "Dune"), dir, 1);
		engine = new TRSEngine();
		engine.setConfigPath(EngineFixture.configUri());
	}

	private AltairDataSource books(AltairDocumentSpecification s) {
		return s.getRuntime().getTemplates().get(0).getDataSources().get(0);
	}

	@Test
	public void savedSpecificationLoadsBackEqual() throws Exception {
		// A password-typed property, which the saved file must not contain in plain text but
		// loading must restore.
		books(spec).addProperty(new Property("password", "password", new Value("", "s3cret")));
		// Save and load take URI strings, so the file path goes through toURI.
		String first = new File(tmp.getRoot(), "first.dsx").toURI().toString();
		engine.saveDocumentSpecification(spec, first);
		String text = EngineFixture.read(new File(tmp.getRoot(), "first.dsx"));
		assertFalse(text, text.contains("s3cret"));

		AltairDocumentSpecification back = engine.loadDocumentSpecification(first);
		assertEquals("s3cret", books(back).getProperty("password").getValue().getRawValue());
		assertEquals("books", books(back).getProperty("name").getValue().getRawValue());
		// Two outputs and one variable are what the fixture specification holds, so these counts
		// confirm that nothing was lost on load.
		assertEquals(2, back.getRuntime().getOutputs().size());
		assertEquals(1, back.getRuntime().getTemplates().get(0).getVariables().size());

		String second = new File(tmp.getRoot(), "second.dsx").toURI().toString();
		engine.saveDocumentSpecification(back, second);
		// Saving the loaded specification must give exactly the same text, so the stored form of
		// the password must also come out the same for the same value.
		assertEquals(text, EngineFixture.read(new File(tmp.getRoot(), "second.dsx")));
	}

	@Test
	public void syncBringsTemplatesInLineWithTheirFiles() throws Exception {
		AltairTemplate template = spec.getRuntime().getTemplates().get(0);
		// Three kinds of staleness are set up: the variables are cleared, an extra data source
		// named "old" is added, and a template entry points at a file that does not exist.
		template.getVariables().clear();
		AltairDataSource stale = new AltairDataSource();
		stale.addProperty(PropertyUtils.makeProperty("name", "", "old"));
		stale.addProperty(PropertyUtils.makeProperty("type", "", "Generic XML"));
		template.addDataSource(stale);
		AltairTemplate missing = new AltairTemplate(new File(tmp.getRoot(), "missing.dta").getPath());
		spec.getRuntime().addTemplate(missing);

		// After sync the template's data sources match its file again (only "books"), its variable
		// "v" is back, and only the template whose file exists is available.
		engine.synchDocumentSpecification(spec);
		assertEquals(1, template.getDataSources().size());
		assertEquals("books", books(spec).getProperty("name").getValue().getRawValue());
		assertEquals("v", template.getVariables().get(0).getProperty("name").getValue().getRawValue());
		assertTrue(template.isAvailable());
		assertFalse(missing.isAvailable());
	}

	@Test
	public void validationReportsUnsetRequiredSettings() throws Exception {
		// The unchanged fixture specification counts as configured.
		assertTrue(engine.isDocumentConfigured(spec));
		// Emptying the required URI must produce exactly one problem feature, naming the URI
		// property and the data source it belongs to.
		books(spec).getProperty("URI").getValue().setContent("");
		Feature report = engine.validateDocumentSpecification(spec);
		assertEquals(1, report.getFeatures().size());
		Feature problem = report.getFeatures().get(0);
		assertTrue(PropertyUtils.findProperty(problem, "URI") != null);
		assertEquals("books", PropertyUtils.findProperty(problem, "name").getValue().getRawValue());
		assertFalse(engine.isDocumentConfigured(spec));
	}
}
