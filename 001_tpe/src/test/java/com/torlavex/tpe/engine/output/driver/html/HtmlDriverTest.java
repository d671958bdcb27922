/*
 * These tests build EngineRun's template of a heading, a paragraph and a one-cell table, load it
 * back with a TemplateDocumentBuilder and change one thing per test. Each test then saves the
 * template over the same .dta file, runs the engine's "Html" output into out.htm and checks the
 * HTML or the CSS written next to it. load must come first, because it sets the dta and b fields
 * that run and text use.
 */
package com.torlavex.tpe.engine.output.driver.html;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.EngineFixture;
import com.torlavex.tpe.engine.output.driver.pdf.EngineRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML output of EngineRun's template, changed for each case: table of contents entries,
 * hidden text and a template's style sheet.
 */
public class HtmlDriverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Template file written by load; run saves the edited template back to this path so the engine
	 * reads the changes.
	 */
	private File dta;
	private TemplateDocumentBuilder b;

	/**
	 * Builds the template with an empty suffix and no section break, so element 0 is the heading
	 * paragraph, element 1 the body paragraph and element 2 the table; the builder gets a fresh
	 * folder of its own.
	 */
	private Template load() throws Exception {
		dta = EngineRun.template(tmp.getRoot(), "", false);
		b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		return b.loadFromFile(dta.getPath());
	}

	private String run(Template t) throws Exception {
		b.saveToFile(t, dta.getPath());
		File out = new File(tmp.getRoot(), "out.htm");
		// EngineRun.run drops every configured output except the one of type "Html" and points it
		// at out.htm.
		EngineRun.run("Html", out.getPath(), dta);
		return EngineFixture.read(out);
	}

	/**
	 * A constant-expression text element; the caller decides which paragraph it goes into.
	 */
	private Element text(String content) throws Exception {
		Element text = b.makeElement("text");
		IExpression e = ExpressionFactory.makeExpression("constant", "");
		e.setComponent("content", content);
		text.setContent(e);
		return text;
	}

	@Test
	public void headingStyleNamedHeading1IsListedInTheTableOfContents() throws Exception {
		Template t = load();
		Element heading = t.getContent().getElements().get(0);
		// EngineRun gives the heading the style name "1"; this test changes it to "Heading1" and
		// expects a link to anchor 1 that starts with the heading text.
		PropertyUtils.findProperty(heading.getFormatInfo(), "style name").getValue().setContent("Heading1");
		t.getContent().addElement(b.makeElement("table of contents"));
		String html = run(t);
		assertTrue(html, html.contains("<a href=\"#1\">" + EngineRun.HEADING));
	}

	@Test
	public void textsSharingATableOfContentsFormatEachGetTheirEntry() throws Exception {
		Template t = load();
		Element para = t.getContent().getElements().get(1);
		for (String s : new String[] { "First entry", "Second entry" }) {
			Element text = text(s);
			// The "toc" property set to true marks each of the two texts for the table of
			// contents.
			text.getFormatInfo().addProperty(PropertyUtils.makeProperty("toc", "", "true"));
			para.addElement(text);
		}
		t.getContent().addElement(b.makeElement("table of contents"));
		String html = run(t);
		// the heading (style "1") is entry 1
		assertTrue(html, html.contains("<a name=\"3\"><span class=\"text_class4\" >Second entry</a>"));
		assertTrue(html, html.contains("<li><a href=\"#3\">Second entry</a></li>"));
	}

	@Test
	public void hiddenFalseLeavesTextShown() throws Exception {
		Template t = load();
		Element text = text("Shown text");
		text.getFormatInfo().addProperty(PropertyUtils.makeProperty("hidden", "", "false"));
		t.getContent().getElements().get(1).addElement(text);
		run(t);
		// Reads the style sheet written next to out.htm and checks that it has no "display : none"
		// rule.
		assertFalse(EngineFixture.read(new File(tmp.getRoot(), "out.css")).contains("display : none"));
	}

	@Test
	public void templateStyleSheetIsCopiedAndLinked() throws Exception {
		Template t = load();
		// The style sheet sits in its own "styles" folder, so it has to be copied into the output
		// folder, not just found there.
		File css = new File(tmp.newFolder("styles"), "house.css");
		EngineFixture.write(css, "p { color: green; }");
		Feature location = new Feature(null, "style");
		// addStyleFile returns the value stored as the style's "style location".
		location.addProperty(PropertyUtils.makeProperty("style location", "", b.addStyleFile(css.getPath())));
		FormatInfo format = new FormatInfo();
		format.addFeature(location);
		t.addStyle(b.createStyle("house", t, format));
		String html = run(t);
		// Only the text before </head> is searched, so a link that appears in the body would fail
		// the test.
		String head = html.substring(0, html.indexOf("</head>"));
		assertTrue(head, head.contains("href=\"house.css\""));
		// The copy keeps its file name and lands in the root folder next to out.htm, which matches
		// the relative href.
		assertTrue(new File(tmp.getRoot(), "house.css").exists());
	}
}
