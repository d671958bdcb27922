/*
 * Builds a library template and XML data through EngineFixture, turns them into a specification
 * whose Html and Text outputs go to the temporary folder, and checks what a run writes. One test
 * goes through TRSEngine.runDocumentSpecification and expects the error status. The others call
 * EngineFixture.run directly and vary the preview limit, the number of template copies and
 * per-template data source properties. They then compare report.txt line by line, with CRLF line
 * ends, and check report.htm for span order or escaping.
 */
package com.torlavex.tpe.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.engine.output.OutputController;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Running a document specification: the licensed run is refused by the licence stand-in; behind
 * the licence the same steps write HTML and text output from XML data.
 */
public class EngineRunTest {

	/**
	 * Each test gets a fresh root folder, so the fixture's fixed file names (library.dta,
	 * library.xml, report.htm, report.txt) cannot collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runIsRefusedWithoutLicence() throws Exception {
		File dir = tmp.getRoot();
		AltairDocumentSpecification spec = EngineFixture.makeSpec(EngineFixture.makeTemplate(dir),
				EngineFixture.makeData(dir, "Dune"), dir, 1);
		TRSEngine engine = new TRSEngine();
		// A synchronized Vector, because the listener adds messages during the run while the test
		// reads the list after it.
		List<String> progress = new Vector<String>();
		engine.registerListener(msg -> progress.add(msg));
		// Waiting with join makes the status and the collected messages final before they are
		// checked.
		engine.runDocumentSpecification(spec).join();
		assertEquals(TRSEngine.EngineStatus.error, engine.getStatus());
		assertTrue(progress.toString(), progress.stream().anyMatch(m -> m.startsWith("No licence")));
		// makeSpec was given dir as the output folder, so report.txt would sit directly in it; its
		// absence shows that no output was written.
		assertFalse(new File(dir, "report.txt").exists());
	}

	@Test
	public void templateRunWritesHtmlAndText() throws Exception {
		File dir = tmp.getRoot();
		AltairDocumentSpecification spec = EngineFixture.makeSpec(EngineFixture.makeTemplate(dir),
				EngineFixture.makeData(dir, "Dune", "Emma", "Ulysses"), dir, 2);
		// A preview limit of 0 does not cut the records: all three books appear in each of the two
		// template copies, as the expected text shows.
		OutputController oc = EngineFixture.run(spec, 0, new ArrayList<String>());
		assertTrue(oc.isSuccess());
		String text = EngineFixture.read(new File(dir, "report.txt"));
		// both templates of the run end up in the one text file
		assertEquals("Library\r\nDune\r\nEmma\r\nUlysses\r\nLibrary\r\nDune\r\nEmma\r\nUlysses\r\n", text);
		String html = EngineFixture.read(new File(dir, "report.htm"));
		assertTrue(html, html.startsWith("<html>") && html.trim().endsWith("</html>"));
		// indexOf returns -1 for a missing span, so requiring 0 <= library and a strict chain also
		// fails when any book is not rendered. Only the first occurrence of each span is compared,
		// which comes from the first template copy.
		int library = html.indexOf(">Library</span>"), dune = html.indexOf(">Dune</span>");
		int emma = html.indexOf(">Emma</span>"), ulysses = html.indexOf(">Ulysses</span>");
		assertTrue(html, 0 <= library && library < dune && dune < emma && emma < ulysses);
	}

	@Test
	public void previewHonoursItsRecordLimit() throws Exception {
		File dir = tmp.getRoot();
		AltairDocumentSpecification spec = EngineFixture.makeSpec(EngineFixture.makeTemplate(dir),
				EngineFixture.makeData(dir, "Dune", "Emma", "Ulysses"), dir, 1);
		// A preview limit of 2 stops the book query after two records, so the third book, Ulysses,
		// is left out while the constant heading is still written.
		EngineFixture.run(spec, 2, new ArrayList<String>());
		assertEquals("Library\r\nDune\r\nEmma\r\n", EngineFixture.read(new File(dir, "report.txt")));
	}

	@Test
	public void trimTextSettingOfTheDataSourceTrimsElementText() throws Exception {
		File dir = tmp.getRoot();
		// With no titles, makeData only creates the file; the next line overwrites it with one
		// book whose text has two spaces on each side.
		File data = EngineFixture.makeData(dir);
		EngineFixture.write(data, "<library><book title=\"Dune\">  Arrakis  </book></library>");
		AltairDocumentSpecification spec = EngineFixture.makeSpec(EngineFixture.makeTemplate(dir), data, dir, 2);
		// Only the second template's data source gets trim_text. The first copy keeps "  Arrakis
		// " with its spaces, and the second yields "DuneArrakis", because title and text are
		// adjacent text elements with no separator.
		spec.getRuntime().getTemplates().get(1).getDataSources().get(0).getProperty("trim_text").getValue().setContent("true");
		EngineFixture.run(spec, 0, new ArrayList<String>());
		assertEquals("Library\r\nDune  Arrakis  \r\nLibrary\r\nDuneArrakis\r\n", EngineFixture.read(new File(dir, "report.txt")));
	}

	/**
	 * The data source's driver property: "preview" picks the preview driver (made-up records
	 * named after the attribute); ignored=true gives the null driver (no records).
	 */
	@Test
	public void dataSourceSettingsSelectTheInputDriver() throws Exception {
		File dir = tmp.getRoot();
		AltairDocumentSpecification spec = EngineFixture.makeSpec(EngineFixture.makeTemplate(dir),
				EngineFixture.makeData(dir, "Dune"), dir, 2);
		// Template 0 reads through the preview driver, whose one made-up record gives "title - 0"
		// and "_value - 0" for the two attributes, joined on the second line.
		spec.getRuntime().getTemplates().get(0).getDataSources().get(0).getProperty("driver").getValue().setContent("preview");
		spec.getRuntime().getTemplates().get(1).getDataSources().get(0).getProperty("ignored").getValue().setContent("true");
		EngineFixture.run(spec, 0, new ArrayList<String>());
		// With ignored=true, template 1 has no book records, so its heading "Library" is the last
		// line after splitting on CRLF.
		String[] lines = EngineFixture.read(new File(dir, "report.txt")).split("\r\n");
		assertEquals("Library", lines[0]);
		assertEquals("title - 0_value - 0", lines[1]);
		assertEquals("Library", lines[lines.length - 1]);
		// Neither driver reads library.xml, so the real title must not appear anywhere.
		assertFalse(EngineFixture.read(new File(dir, "report.txt")).contains("Dune"));
	}

	/** An escaped tag in styled text is text, not markup: "&lt;i&gt;x" is written as "<i>x". */
	@Test
	public void escapedTagInStyledTextStaysText() throws Exception {
		File dir = tmp.getRoot();
		// A template built by hand with no schema or data source; the specification below still
		// receives a data file, so an empty library is passed.
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(new File(dir, "work").getPath());
		Template t = b.create();
		Element para = b.makeElement("paragraph");
		Element text = b.makeElement("text");
		IExpression styled = ExpressionFactory.makeExpression("styled_text", "");
		// Inside the range the tag is escaped. The text output unescapes it once to "<i>x", while
		// the HTML output escapes it again so the characters are shown rather than read as
		// italics.
		styled.setComponent("content", "<range>&lt;i&gt;x</range>");
		text.setContent(styled);
		para.addElement(text);
		t.getContent().addElement(para);
		File dta = new File(dir, "styled.dta");
		b.saveToFile(t, dta.getPath());
		EngineFixture.run(EngineFixture.makeSpec(dta, EngineFixture.makeData(dir), dir, 1), 0, new ArrayList<String>());
		assertEquals("<i>x\r\n", EngineFixture.read(new File(dir, "report.txt")));
		String html = EngineFixture.read(new File(dir, "report.htm"));
		assertTrue(html, html.contains(">&lt;i&gt;x</span>"));
	}
}
