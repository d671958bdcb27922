package com.torlavex.tpe.engine.output.driver.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.EngineFixture;
import com.torlavex.tpe.report.api.AltairOutput;
import java.io.File;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfDriverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The engine writes the template's heading, paragraph and table text to "path" + ".pdf". */
	@Test
	public void engineWritesTemplateTextToPdf() throws Exception {
		File out = new File(tmp.getRoot(), "report");
		AltairOutput output = EngineRun.run("PDF", out.getPath(), EngineRun.template(tmp.getRoot(), "", false));
		assertEquals(out.getPath() + ".pdf", output.getProperty("path").getValue().getRawValue());
		try (PDDocument pdf = Loader.loadPDF(new File(out.getPath() + ".pdf"))) {
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text, text.contains(EngineRun.HEADING) && text.contains(EngineRun.PARAGRAPH) && text.contains(EngineRun.CELL));
		}
	}

	/**
	 * A second template starts a new section (page) after all of the first one, also after a
	 * section break in the first.
	 */
	@Test
	public void secondTemplateFollowsFirstOnNewPage() throws Exception {
		File out = new File(tmp.getRoot(), "two.pdf");
		EngineRun.run("PDF", out.getPath(), EngineRun.template(tmp.getRoot(), "1", true), EngineRun.template(tmp.getRoot(), "2", false));
		try (PDDocument pdf = Loader.loadPDF(out)) {
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text, text.indexOf(EngineRun.CELL + "1") < text.indexOf(EngineRun.HEADING + "2"));
			assertEquals(3, pdf.getNumberOfPages());
		}
	}

	/**
	 * A "page break after" starts a new section for the rest of the template; the next template
	 * still comes after that section.
	 */
	@Test
	public void nextTemplateFollowsSectionOfPageBreakAfter() throws Exception {
		File out = new File(tmp.getRoot(), "break.pdf");
		EngineRun.run("PDF", out.getPath(), template("1", true, "Alpha text", "Beta text"), template("2", false, "Gamma text"));
		try (PDDocument pdf = Loader.loadPDF(out)) {
			String text = new PDFTextStripper().getText(pdf);
			int alpha = text.indexOf("Alpha text"), beta = text.indexOf("Beta text"), gamma = text.indexOf("Gamma text");
			assertTrue(text, 0 <= alpha && alpha < beta && beta < gamma);
		}
	}

	/** Template of constant paragraphs, the first with "page break after" = breakAfterFirst. */
	private File template(String suffix, boolean breakAfterFirst, String... texts) throws Exception {
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(new File(tmp.getRoot(), "ws" + suffix).getPath());
		Template t = b.create();
		for (String text : texts) {
			Element p = b.makeElement("paragraph");
			EngineFixture.addText(b, p, null, text);
			t.getContent().addElement(p);
		}
		if (breakAfterFirst) {
			t.getContent().getElements().get(0).getFormatInfo().addProperty(PropertyUtils.makeProperty("page break after", "", "true"));
		}
		File dta = new File(tmp.getRoot(), "t" + suffix + ".dta");
		b.saveToFile(t, dta.getPath());
		return dta;
	}
}
