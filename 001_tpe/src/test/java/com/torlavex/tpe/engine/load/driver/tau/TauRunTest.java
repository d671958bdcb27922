/*
 * Builds a schema whose query annotations pick the packages of a model and the classes of each
 * package. It writes a model XML file and names it in the system property
 * TauModelAPI.MODEL_PROPERTY. It then builds a template of nested package and class queries over a
 * Tau data source, runs it, and compares the text output. The property is set inside the test and
 * cleared after it.
 */
package com.torlavex.tpe.engine.load.driver.tau;

import static org.junit.Assert.assertEquals;

import com.torlavex.tau.TauModelAPI;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.engine.EngineFixture;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template over a Tau data source, run behind the licence through the engine's load step and the
 * tau driver on the Tau stand-in (stubs/tau), whose model file the setting tpe.tau.model names. The
 * schema's <query> annotations select the packages of the model and the classes of each package.
 */
public class TauRunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void dropSetting() {
		// Runs even when the test fails, so the model path does not carry over to other tests in
		// the same JVM.
		System.clearProperty(TauModelAPI.MODEL_PROPERTY);
	}

	/**
	 * Wraps content in a repeatable element whose appinfo query is evaluated against the current
	 * model entity.
	 */
	private static String element(String name, String query, String content) {
		return "<xs:element name='" + name + "' maxOccurs='unbounded'><xs:annotation><xs:appinfo><query>" + query
				+ "</query></xs:appinfo></xs:annotation><xs:complexType>" + content + "</xs:complexType></xs:element>";
	}

	@Test
	public void queriesOfTheSchemaSelectTheModelsEntities() throws Exception {
		File dir = tmp.getRoot();
		File xsd = new File(dir, "shop.xsd");
		EngineFixture.write(xsd, "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='model'><xs:complexType><xs:sequence>"
				+ element("package", "ownedMember.select( IsKindOf(\"Package\"))", "<xs:sequence>"
						+ element("class", "ownedMember.select( IsKindOf(\"Class\"))",
								"<xs:attribute name='name' type='xs:string'/><xs:attribute name='visibility' type='xs:string'/>")
						+ "</xs:sequence><xs:attribute name='name' type='xs:string'/>")
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema>");
		File model = new File(dir, "shop-model.xml");
		// Expected selection: the packages Orders and Stock. The model-level class Loose is not a
		// package member, ClassDiagram is not a Class, and Hidden has role nestedClassifier rather
		// than ownedMember, so none of these three is listed.
		EngineFixture.write(model, "<model name='Shop'>"
				+ "<Package name='Orders' role='ownedMember'><Class name='Order' role='ownedMember' visibility='VkPublic'/>"
				+ "<ClassDiagram name='Overview' role='ownedMember'/><Class name='Invoice' role='ownedMember' visibility='VkPrivate'/></Package>"
				+ "<Class name='Loose' role='ownedMember' visibility='VkPublic'/>"
				+ "<Package name='Stock' role='ownedMember'><Class name='Item' role='ownedMember' visibility='VkPackage'/>"
				+ "<Class name='Hidden' role='nestedClassifier' visibility='VkPublic'/></Package></model>");
		System.setProperty(TauModelAPI.MODEL_PROPERTY, model.getPath());

		File work = new File(dir, "work");
		work.mkdirs();
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(work.getPath());
		Template t = b.create();
		b.addSchema(t, "shop", "Tau", xsd.getPath());
		b.addDataSource(t, "tau", "shop");
		t.addMasterPages(b.createMasterPage("main"));
		Element packages = b.makeElement("container");
		t.getContent().addElement(packages);
		// "model.package" starts at the model root; the class query below is bound under
		// packageLink, so "class" is taken relative to each package.
		DataLink packageLink = b.setQuery(t, packages, "model.package", "tau", 0, null);
		Element packageName = b.makeElement("paragraph");
		packages.addElement(packageName);
		EngineFixture.addText(b, packageName, packageLink, "name");
		Element classes = b.makeElement("paragraph");
		packages.addElement(classes);
		DataLink classLink = b.setQuery(t, classes, "class", "tau", 0, packageLink);
		EngineFixture.addText(b, classes, classLink, "name");
		EngineFixture.addText(b, classes, null, " ");
		// As the expected text shows, visibility values lose their Vk prefix and are lowercased,
		// so VkPrivate becomes "private".
		EngineFixture.addText(b, classes, classLink, "visibility");
		File dta = new File(dir, "shop.dta");
		b.saveToFile(t, dta.getPath());

		// The test writes no Shop.ttp file; it only fills the data source's URI, and the model is
		// read from the file named in the system property set above.
		EngineFixture.run(EngineFixture.makeSpec(dta, new File(dir, "Shop.ttp"), dir, 1), 0, new ArrayList<String>());
		assertEquals("Orders\r\nOrder public\r\nInvoice private\r\nStock\r\nItem package\r\n",
				EngineFixture.read(new File(dir, "report.txt")));
	}
}
