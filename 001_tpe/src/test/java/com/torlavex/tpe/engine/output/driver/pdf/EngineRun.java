package com.torlavex.tpe.engine.output.driver.pdf;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.EngineFixture;
import com.torlavex.tpe.engine.output.OutputController;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.DocumentSpecificationBuilder;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs templates holding a heading, a paragraph and a one-cell table through the engine's steps
 * behind the licence check (EngineFixture.run) into one output of a type.
 */
public class EngineRun {

	public static final String HEADING = "Quarterly Heading", PARAGRAPH = "Body paragraph text", CELL = "Cell text";

	/** Template with heading (paragraph of style "1"), paragraph, optional section break and table; the texts get the suffix. */
	public static File template(File dir, String suffix, boolean sectionBreak) throws Exception {
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(new File(dir, "ws" + suffix).getPath());
		Template t = b.create();
		Element heading = paragraph(b, HEADING + suffix);
		heading.getFormatInfo().addProperty(PropertyUtils.makeProperty("style name", "", "1"));
		t.getContent().addElement(heading);
		t.getContent().addElement(paragraph(b, PARAGRAPH + suffix));
		if (sectionBreak) {
			t.getContent().addElement(b.makeElement("section break"));
		}
		Element table = b.makeElement("table");
		Element row = b.makeElement("row");
		Element cell = b.makeElement("cell");
		cell.addElement(paragraph(b, CELL + suffix));
		row.addElement(cell);
		table.addElement(row);
		t.getContent().addElement(table);
		File dta = new File(dir, "t" + suffix + ".dta");
		b.saveToFile(t, dta.getPath());
		return dta;
	}

	private static Element paragraph(TemplateDocumentBuilder b, String content) throws Exception {
		Element p = b.makeElement("paragraph");
		Element text = b.makeElement("text");
		IExpression e = ExpressionFactory.makeExpression("constant", "");
		e.setComponent("content", content);
		text.setContent(e);
		p.addElement(text);
		return p;
	}

	/** Runs the templates into the output of that type with "path" set; returns the output as the driver saw it. */
	public static AltairOutput run(String type, String path, File... templates) throws Exception {
		List<String> paths = new ArrayList<String>();
		for (File f : templates) {
			paths.add(f.getPath());
		}
		AltairDocumentSpecification spec = new DocumentSpecificationBuilder().create(EngineFixture.configUri(), paths);
		for (AltairOutput o : new ArrayList<AltairOutput>(spec.getRuntime().getOutputs())) {
			if (o.getProperty("type").getValue().getRawValue().equals(type)) {
				o.getProperty("path").setValue(new Value("", path));
			} else {
				spec.getRuntime().removeOutput(o);
			}
		}
		OutputController oc = EngineFixture.run(spec, 0, new ArrayList<String>());
		return oc.getOutputSession().getOutputResults().get(0);
	}
}
