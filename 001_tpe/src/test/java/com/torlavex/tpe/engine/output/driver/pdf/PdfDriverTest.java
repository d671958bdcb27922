package com.torlavex.tpe.engine.output.driver.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
