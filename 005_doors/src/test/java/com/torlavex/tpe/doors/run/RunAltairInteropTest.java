/*
 * Tests the -o, -i, -d and -r -c command-line options of RunAltairInterop. Before each test, a
 * template archive with a "DOORS" schema and a "req" data source is saved. An engine configured
 * from tpeconfig.xml under the Altair home then builds a document specification from that archive.
 * The setup fills in the data source fields and a description, sets each output path, removes the
 * Text output and saves the result as orders.dsx. Each test passes an option to main and reads the
 * answer file it writes, or loads the specification saved by a custom run.
 */
package com.torlavex.tpe.doors.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.utils.FileUtils;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.engine.core.TRSEngine;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairOutput;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** RunAltairInterop -o, -i, -d and -r -c (save) on a document specification made for the test. */
public class RunAltairInteropTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One engine serves both the setup and the loading of the specification that the custom run
	 * saves.
	 */
	private TRSEngine engine = new TRSEngine();
	private File template;
	private File docSpec;

	@Before
	public void makeDocumentSpecification() throws Exception {
		File xsd = tmp.newFile("module.xsd");
		FileWriter w = new FileWriter(xsd);
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='module'><xs:complexType><xs:sequence>"
				+ "<xs:element name='object' maxOccurs='unbounded'><xs:complexType><xs:attribute name='Object_Text' type='xs:string'/>"
				+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.create();
		b.addSchema(t, "orders", "DOORS", xsd.getPath());
		b.addDataSource(t, "req", "orders");
		template = new File(tmp.getRoot(), "orders.dta");
		b.saveToFile(t, template.getPath());

		// Needs a tpeconfig.xml under FileUtils.getAltairHome(); the default outputs, and the Text
		// output added later, come from that configuration.
		engine.setConfigPath(new File(FileUtils.getAltairHome(), "tpeconfig.xml").toURI().toString());
		AltairDocumentSpecification spec = engine.createDocumentSpecification(Collections.singletonList(template.getPath()));
		AltairDataSource ds = spec.getRuntime().getTemplates().get(0).getDataSources().get(0);
		// Sets the data source values that -i must report as module_id, view_name and
		// baseline_version attributes.
		ds.getProperty("module_id").setValue(new Value("", "00000021"));
		ds.getProperty("view").setValue(new Value("", "Review"));
		ds.getProperty("baseline").setValue(new Value("", "1.0"));
		spec.getRuntime().getMetadata().addProperty(PropertyUtils.makeProperty("description", "", "Orders report"));
		// Loops over a copy because removeOutput changes the runtime's output list during the
		// loop. Every output path becomes "out-" plus its type, for example out-Html, and the Text
		// output is then removed.
		for (AltairOutput out : new ArrayList<AltairOutput>(spec.getRuntime().getOutputs())) {
			out.getProperty("path").setValue(new Value("", "out-" + out.getProperty("type").getValue().getRawValue()));
			if (out.getProperty("type").getValue().getRawValue().equals("Text"))
				spec.getRuntime().removeOutput(out);
		}
		docSpec = new File(tmp.getRoot(), "orders.dsx");
		engine.saveDocumentSpecification(spec, docSpec.toURI().toString());
	}

	private String run(String option) throws Exception {
		File dir = tmp.newFolder();
		// Arguments in order: option, specification path, output folder, answer file name; the
		// answer is read back as UTF-8 text.
		RunAltairInterop.main(new String[] { option, docSpec.getPath(), dir.getPath(), "answer.xml" });
		return new String(Files.readAllBytes(new File(dir, "answer.xml").toPath()), "UTF-8");
	}

	@Test
	public void writesOutputsSourcesAndDescription() throws Exception {
		String outputs = run("-o");
		assertTrue(outputs, outputs.contains("<output type=\"Html\"><path>out-Html</path>"));
		String sources = run("-i");
		assertTrue(sources, sources.contains("<template path=\"" + template.getPath() + "\">"));
		assertTrue(sources, sources.contains("name=\"req\"") && sources.contains("type=\"DOORS\" module_id=\"00000021\" view_name=\"Review\" baseline_version=\"1.0\""));
		String description = run("-d");
		// The description element must come at the very end of the -d answer.
		assertTrue(description, description.endsWith("><description>Orders report</description>"));
	}

	@Test
	public void customSpecificationIsAppliedAndSaved() throws Exception {
		File saved = new File(tmp.getRoot(), "changed.dsx");
		File custom = tmp.newFile("custom.xml");
		FileWriter w = new FileWriter(custom);
		// The custom file names the saved specification and asks for a single Text output at
		// report.txt. It adds a save action to changed.dsx and overrides "req" with module
		// 00000030 and an empty view and baseline.
		w.write("<doc_spec><uri value='" + docSpec.getPath() + "'/><output type='Text' path='report.txt'/>"
				+ "<action type='save' location='" + saved.getPath() + "'/><template path='" + template.getPath() + "'>"
				+ "<data_source name='req' type='DOORS' module_id='00000030' view_name='' baseline_version='' ignored='false'/>"
				+ "</template></doc_spec>");
		w.close();
		// -r runs with the custom file given after -c; its save action writes the changed
		// specification to "saved", which is loaded back below.
		RunAltairInterop.main(new String[] { "-r", "-c", custom.getPath() });

		AltairDocumentSpecification spec = engine.loadDocumentSpecification(saved.toURI().toString());
		assertEquals(1, spec.getRuntime().getOutputs().size());
		// a Text output, which has no stylesheet, is added from the configuration; the others are dropped
		assertEquals("report.txt", spec.getRuntime().getOutputs().get(0).getProperty("path").getValue().getRawValue());
		AltairDataSource ds = spec.getRuntime().getTemplates().get(0).getDataSources().get(0);
		assertEquals("00000030", ds.getProperty("module_id").getValue().getRawValue());
		// The saved data source has an empty URI and new_instance "false", values never set by
		// this test.
		assertEquals("", ds.getProperty("URI").getValue().getRawValue());
		assertEquals("false", ds.getProperty("new_instance").getValue().getRawValue());
	}
}
