/*
 * These tests run EngineRun's template through the engine's "Word" output and read the result back
 * with Apache POI's XWPF classes. They check the text, a paragraph style taken from a style file,
 * image scaling, table width and a failed save. Each test that edits the template loads the .dta
 * with a fresh builder, changes it and saves it to the same path before EngineRun.run, because the
 * engine reads the template from that file.
 */
package com.torlavex.tpe.engine.output.driver.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.engine.output.driver.pdf.EngineRun;
import com.torlavex.tpe.report.api.AltairOutput;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import javax.imageio.ImageIO;
import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.OutputException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordCOMDriverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The engine writes the template's heading, paragraph and table text to "path" + ".doc", read back with POI. */
	@Test
	public void engineWritesTemplateTextToWord() throws Exception {
		File out = new File(tmp.getRoot(), "report");
		AltairOutput output = EngineRun.run("Word", out.getPath(), EngineRun.template(tmp.getRoot(), "", false));
		assertEquals(out.getPath() + ".doc", output.getProperty("path").getValue().getRawValue());
		// XWPFDocument only reads the OOXML package format, so the file must be in that format
		// even though it ends in ".doc".
		try (FileInputStream in = new FileInputStream(out.getPath() + ".doc"); XWPFWordExtractor word = new XWPFWordExtractor(new XWPFDocument(in))) {
			String text = word.getText();
			assertTrue(text, text.contains(EngineRun.HEADING) && text.contains(EngineRun.PARAGRAPH) && text.contains(EngineRun.CELL));
		}
	}

	/** A Word style file named by the template ("style location") gives the heading its "Heading 1" style. */
	@Test
	public void templateStyleFileStylesTheHeading() throws Exception {
		File styles = tmp.newFile("styles.doc");
		// Writes a minimal style file holding one paragraph style with the id "Heading1" and the
		// name "Heading 1", which the heading is expected to pick up.
		try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(styles)) {
			CTStyle style = CTStyle.Factory.newInstance();
			style.setStyleId("Heading1");
			style.addNewName().setVal("Heading 1");
			style.setType(STStyleType.PARAGRAPH);
			d.createStyles().addStyle(new XWPFStyle(style));
			d.write(out);
		}
		File dta = EngineRun.template(tmp.getRoot(), "", false);
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.loadFromFile(dta.getPath());
		Feature location = new Feature(null, "style");
		// The value returned by addStyleFile becomes the "style location" of a style feature, and
		// that feature is attached to the template through a style named "sheet".
		location.addProperty(PropertyUtils.makeProperty("style location", "", b.addStyleFile(styles.getPath())));
		FormatInfo format = new FormatInfo();
		format.addFeature(location);
		t.addStyle(b.createStyle("sheet", t, format));
		b.saveToFile(t, dta.getPath());

		// This path already ends in ".doc", and the file is opened at exactly this path, so no
		// second suffix is expected.
		File out = new File(tmp.getRoot(), "styled.doc");
		EngineRun.run("Word", out.getPath(), dta);
		try (FileInputStream in = new FileInputStream(out); XWPFDocument doc = new XWPFDocument(in)) {
			String style = null;
			// If several paragraphs contain the heading text, the last one sets style; if none
			// does, style stays null and the assertion fails.
			for (XWPFParagraph p : doc.getParagraphs()) {
				if (p.getText().contains(EngineRun.HEADING)) {
					style = p.getStyleID();
				}
			}
			assertEquals("Heading1", style);
		}
	}

	/** A tall image over only its max height keeps its aspect ratio within both limits: 30x300 pt under 100x200 pt becomes 20x200. */
	@Test
	public void tallImageIsScaledToMaxHeight() throws Exception {
		File png = tmp.newFile("tall.png");
		// Pixel size of the image; the engine's point sizes for it appear in the test's own
		// comment.
		ImageIO.write(new BufferedImage(40, 400, BufferedImage.TYPE_INT_RGB), "png", png);
		File dta = EngineRun.template(tmp.getRoot(), "", false);
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.loadFromFile(dta.getPath());
		Element image = b.makeElement("image");
		IExpression path = ExpressionFactory.makeExpression("constant", "");
		path.setComponent("content", png.getPath());
		image.setContent(path);
		image.getFormatInfo().addProperty(PropertyUtils.makeProperty("image max width", "", "100"));
		// Both limits are in points. The height limit wins because 300 / 200 = 1.5 is more than 30
		// / 100 = 0.3. Both sides are scaled by 200 / 300, which gives 20 x 200 and stays under
		// the width limit of 100.
		image.getFormatInfo().addProperty(PropertyUtils.makeProperty("image max height", "", "200"));
		t.getContent().addElement(image);
		b.saveToFile(t, dta.getPath());

		File out = new File(tmp.getRoot(), "image.doc");
		EngineRun.run("Word", out.getPath(), dta);
		try (FileInputStream in = new FileInputStream(out); XWPFDocument doc = new XWPFDocument(in)) {
			// Takes the first embedded picture across all runs of all paragraphs; get() throws if
			// there is none, which fails the test.
			XWPFPicture picture = doc.getParagraphs().stream().flatMap(p -> p.getRuns().stream()).flatMap(r -> r.getEmbeddedPictures().stream()).findFirst().get();
			assertEquals(20, picture.getWidth(), 0.1);
			assertEquals(200, picture.getDepth(), 0.1);
		}
	}

	/** A table set to "autofit to window" is widened to the page width between the margins: 612 - 2 * 72 = 468 pt. */
	@Test
	public void autofitTableFitsBetweenMargins() throws Exception {
		File dta = EngineRun.template(tmp.getRoot(), "", false);
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.loadFromFile(dta.getPath());
		// Index 2 is the table, because this template was built without a section break.
		t.getContent().getElements().get(2).getFormatInfo().addProperty(PropertyUtils.makeProperty("table auto fit", "", "autofit to window"));
		b.saveToFile(t, dta.getPath());

		File out = new File(tmp.getRoot(), "fit.doc");
		EngineRun.run("Word", out.getPath(), dta);
		try (FileInputStream in = new FileInputStream(out); XWPFDocument doc = new XWPFDocument(in)) {
			// The cell width is in twentieths of a point, so 468 pt is expected as 9360.
			assertEquals(468 * 20, ((BigInteger) doc.getTables().get(0).getRow(0).getCell(0).getCTTc().getTcPr().getTcW().getW()).intValue());
		}
	}

	/** A document that cannot be saved (a folder stands at its path) fails the run instead of passing as written. */
	@Test(expected = OutputException.class)
	public void failedSaveFailsTheRun() throws Exception {
		// A folder already stands at the output path, so writing the file must fail and the run
		// must throw OutputException.
		File out = tmp.newFolder("report.doc");
		EngineRun.run("Word", out.getPath(), EngineRun.template(tmp.getRoot(), "", false));
	}
}
