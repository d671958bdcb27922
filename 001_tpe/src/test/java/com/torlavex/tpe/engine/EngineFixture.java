package com.torlavex.tpe.engine;

import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.core.CoreUtils;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.engine.core.executor.TemplateExecutor;
import com.torlavex.tpe.engine.core.executor.ext.UniqueRowProcessor;
import com.torlavex.tpe.engine.core.executor.ext.VariableUpdater;
import com.torlavex.tpe.engine.output.OutputController;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairTemplate;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reusable test fixture: a template archive (library.dta) over an XML data file, a document
 * specification made from it with the shipped TPE_HOME/tpeconfig.xml, and a run through the
 * steps TRSEngine.run joins behind its licence check (OutputController, TemplateExecutor, load
 * planner and drivers).
 *
 * The template: a paragraph with the constant text "Library", then one paragraph per
 * library.book (data source "books", type "Generic XML") holding the book's title attribute
 * followed by the book's text (empty in the data makeData writes).
 */
public class EngineFixture {

	public static String configUri() {
		return new File(System.getenv("TPE_HOME"), "tpeconfig.xml").toURI().toString();
	}

	public static File makeTemplate(File dir) throws Exception {
		File xsd = new File(dir, "library.xsd");
		write(xsd, "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='library'><xs:complexType><xs:sequence>"
				+ "<xs:element name='book' maxOccurs='unbounded'><xs:complexType><xs:simpleContent><xs:extension base='xs:string'>"
				+ "<xs:attribute name='title' type='xs:string'/></xs:extension></xs:simpleContent>"
				+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
		File work = new File(dir, "work");
		work.mkdirs();
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(work.getPath());
		Template t = b.create();
		b.addSchema(t, "lib", "Generic XML", xsd.getPath());
		b.addDataSource(t, "books", "lib");
		t.addMasterPages(b.createMasterPage("main"));
		t.addVariable(b.createVariable("v", "1"));

		Element head = b.makeElement("paragraph");
		addText(b, head, null, "Library");
		t.getContent().addElement(head);

		Element para = b.makeElement("paragraph");
		t.getContent().addElement(para);
		DataLink dl = b.setQuery(t, para, "library.book", "books", 0, null);
		addText(b, para, dl, "title");
		addText(b, para, dl, "_value");

		File dta = new File(dir, "library.dta");
		b.saveToFile(t, dta.getPath());
		return dta;
	}

	/**
	 * Adds a text element to parent: the value of attribute in the data link's context, or, with no
	 * data link, attribute itself as constant text.
	 */
	public static void addText(TemplateDocumentBuilder b, Element parent, DataLink dl, String attribute) throws Exception {
		Element text = b.makeElement("text");
		if (dl == null) {
			IExpression constant = ExpressionFactory.makeExpression("constant", "");
			constant.setComponent("content", attribute);
			text.setContent(constant);
		} else {
			DataExpression value = new DataExpression();
			value.setContext(dl.getHandle());
			value.setQName(attribute);
			text.setContent(value);
		}
		parent.addElement(text);
	}

	public static File makeData(File dir, String... titles) throws Exception {
		StringBuilder xml = new StringBuilder("<library>");
		for (String title : titles) {
			xml.append("<book title=\"").append(title).append("\"/>");
		}
		File data = new File(dir, "library.xml");
		write(data, xml.append("</library>").toString());
		return data;
	}

	/**
	 * A specification with the template entered count times, every data source reading data,
	 * and only the Html and Text outputs, written to out/report.htm and out/report.txt.
	 */
	public static AltairDocumentSpecification makeSpec(File dta, File data, File out, int count) throws Exception {
		TRSEngine engine = new TRSEngine();
		engine.setConfigPath(configUri());
		AltairDocumentSpecification spec = engine.createDocumentSpecification(Collections.nCopies(count, dta.getPath()));
		for (AltairTemplate template : spec.getRuntime().getTemplates()) {
			for (AltairDataSource ds : template.getDataSources()) {
				ds.getProperty("URI").getValue().setContent(data.getPath());
			}
		}
		for (AltairOutput output : new ArrayList<AltairOutput>(spec.getRuntime().getOutputs())) {
			String type = output.getProperty("type").getValue().getRawValue();
			if (type.equals("Html") || type.equals("Text")) {
				output.addProperty(PropertyUtils.makeProperty("path", "", new File(out, "report." + (type.equals("Html") ? "htm" : "txt")).getPath()));
			} else {
				spec.getRuntime().removeOutput(output);
			}
		}
		return spec;
	}

	/**
	 * The steps TRSEngine.run takes after its licence check; returns the finalised controller.
	 */
	public static OutputController run(AltairDocumentSpecification spec, int previewLimit, List<String> progress) throws Exception {
		AltairListener listener = msg -> progress.add(msg);
		CoreUtils utils = new CoreUtils();
		OutputController oc = new OutputController();
		oc.initializeOutput(spec);
		try {
			for (AltairTemplate tmplSpec : spec.getRuntime().getTemplates()) {
				TemplateExecutor ex = new TemplateExecutor();
				ex.registerElementConsumer(new VariableUpdater());
				ex.registerElementConsumer(new UniqueRowProcessor());
				ex.registerListener(listener);
				ex.setOutputController(oc);
				Template t = utils.loadTemplate(tmplSpec.getProperty("path").getValue().getRawValue());
				ex.initializeSession(spec, tmplSpec, t, listener, previewLimit, oc.getOutputSession().getValueRendererManager());
				ex.execute();
			}
			oc.finalizeOutput();
		} finally {
			utils.cleanup();
		}
		return oc;
	}

	public static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	public static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}
}
