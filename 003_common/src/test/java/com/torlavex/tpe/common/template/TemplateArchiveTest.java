/*
 * Tests that template archives survive a save and load. makeArchive builds a template from a
 * temporary XSD and saves it to a .dta file. The template has a data source, a style, a master
 * page and a variable, and a table whose data link queries library.book and sorts by title. Its
 * content uses several expression kinds. Each test loads that archive through a fresh
 * TemplateDocumentBuilder, each with its own temporary folder. It then compares the XML from
 * xml(), runs the schema compatibility check, or expects a TemplateException on load. Two
 * templates count as equal when their xml() strings match.
 */
package com.torlavex.tpe.common.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.expression.BinaryExpression;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.data.expression.ExpressionFactory;
import com.torlavex.tpe.common.data.expression.UnaryExpression;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.api.TemplateException;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.model.TemplateVariable;
import com.torlavex.tpe.common.template.visitor.TemplateXmlWriterVisitor;
import com.torlavex.tpe.common.utils.PropertyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template archive (.dta) built through TemplateDocumentBuilder is saved, loaded back,
 * changed, saved again and loaded back with the same content.
 */
public class TemplateArchiveTest {

	/**
	 * Gives each test its own files and folders. Every builder here gets a separate
	 * tmp.newFolder() as its working folder, so a load never reuses state left by the builder that
	 * saved.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Serializes the whole template into memory with the XML writer visitor and decodes it as
	 * UTF-8. Every content check and round-trip comparison in this class goes through this string.
	 */
	private static String xml(Template t) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.visit(null, new TemplateXmlWriterVisitor(out));
		return out.toString("UTF-8");
	}

	/**
	 * Builds an expression of the named factory type and stores its text under the "content"
	 * component. For example, expr("variable", "v") is written as type="variable">v<, which the
	 * first test looks for.
	 */
	private static IExpression expr(String type, String content) throws Exception {
		IExpression e = ExpressionFactory.makeExpression(type, "");
		e.setComponent("content", content);
		return e;
	}

	private File makeArchive() throws Exception {
		// The schema declares a root library with repeated book elements that carry a title
		// attribute. The query "library.book" and the sort on "title" below both resolve against
		// it.
		File xsd = tmp.newFile("library.xsd");
		FileWriter w = new FileWriter(xsd);
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='library'><xs:complexType><xs:sequence>"
				+ "<xs:element name='book' maxOccurs='unbounded'><xs:complexType><xs:attribute name='title' type='xs:string'/>"
				+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();

		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.create();
		// Registers the XSD as schema "lib" of type "Generic XML". The data source "books" refers
		// to it by that name, not by the file path.
		b.addSchema(t, "lib", "Generic XML", xsd.getPath());
		b.addDataSource(t, "books", "lib");
		t.addStyle(b.createStyle("Heading", t, b.makeStyleFormatInfo()));
		t.addMasterPages(b.createMasterPage("main"));
		t.addVariable(b.createVariable("v", "1"));

		Element table = b.makeElement("table");
		t.getContent().addElement(table);
		// Binds the table to the "books" source with query library.book; 5 and null are passed as
		// they are. The returned link's handle is later written as handle="$0".
		DataLink dl = b.setQuery(t, table, "library.book", "books", 5, null);
		// Adds one sort clause on title; after reload the test expects exactly one clause on the
		// table's link.
		b.setSort(dl, Arrays.asList("title"), null, null);
		Element text = b.makeElement("text");
		table.addElement(text);
		// The title expression reaches the table's link through the handle string set as its
		// context, not through the link object.
		DataExpression title = new DataExpression();
		title.setContext(dl.getHandle());
		title.setQName("title");
		text.setContent(title);
		// Condition on the title text: variable v equals constant 1. It puts a "lop" tag into the
		// written XML.
		BinaryExpression cond = new BinaryExpression();
		cond.setLop(expr("variable", "v"));
		cond.setRop(expr("constant", "1"));
		cond.setOperator(ExpressionFactory.makeOperator("equals"));
		text.setCondition(cond);
		Element date = b.makeElement("text");
		date.setContent(expr("document_property", "date"));
		// Condition on the date text: unary_not applied to variable v.
		UnaryExpression not = new UnaryExpression();
		not.setOperand(expr("variable", "v"));
		not.setOperator(ExpressionFactory.makeOperator("unary_not"));
		date.setCondition(not);
		t.getContent().addElement(date);
		Element user = b.makeElement("text");
		user.setContent(expr("system_property", "user.name"));
		t.getContent().addElement(user);

		// The archive lies at the root of tmp, outside every builder's working folder.
		File dta = new File(tmp.getRoot(), "t1.dta");
		b.saveToFile(t, dta.getPath());
		return dta;
	}

	@Test
	public void archiveLoadsChangesSavesAndLoadsBack() throws Exception {
		File dta = makeArchive();

		// A second builder that never saw the template, so everything asserted below comes from
		// the archive alone.
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.loadFromFile(dta.getPath());
		String first = xml(t);
		// Each assertion passes the whole XML as its message, so a failure shows what was written.
		assertTrue(first, first.contains("<data source=\"books\" handle=\"$0\">"));
		assertTrue(first, first.contains("tag=\"lop\""));
		assertTrue(first, first.contains("type=\"document_property\">date<"));
		assertTrue(first, first.contains("type=\"unary\"><expression tag=\"content\" type=\"variable\">v</expression><operator>unary_not<"));
		assertTrue(first, first.contains("type=\"system_property\">user.name<"));
		assertTrue(first, first.contains("<style name=\"Heading\">"));
		assertTrue(first, first.contains("<masterpage id=\"main\""));
		// Element 0 of the content is the table, the only element with a data link.
		assertEquals(1, t.getContent().getElements().get(0).getData().getSort().getClauses().size());

		// change: a new element gets an id the loaded template does not use yet
		Element para = b.makeElement("paragraph");
		// The builder must give the new paragraph an id that none of the loaded elements already
		// has; the XML is searched for id="<new id>".
		assertFalse(first.contains("id=\"" + para.getId() + "\""));
		t.getContent().addElement(para);
		// The XML is captured before saving; the second archive, loaded by yet another builder,
		// must give back exactly this string.
		String changed = xml(t);
		File dta2 = new File(tmp.getRoot(), "t2.dta");
		b.saveToFile(t, dta2.getPath());

		Template back = new TemplateDocumentBuilder(tmp.newFolder().getPath()).loadFromFile(dta2.getPath());
		assertEquals(changed, xml(back));
	}

	@Test
	public void variableMetadataIsWrittenBalancedAndLoadsBack() throws Exception {
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.create();
		TemplateVariable v = b.createVariable("v", "1");
		// A "metadata" feature with one label property, nested inside the variable's own feature.
		Feature metadata = new Feature(null, "metadata");
		metadata.addProperty(PropertyUtils.makeProperty("label", "", "Version"));
		v.getFeature().addFeature(metadata);
		t.addVariable(v);
		String written = xml(t);

		// the archive's schema check refuses a variable whose metadata feature is left open
		File dta = new File(tmp.getRoot(), "var.dta");
		b.saveToFile(t, dta.getPath());
		Template back = new TemplateDocumentBuilder(tmp.newFolder().getPath()).loadFromFile(dta.getPath());
		// The reloaded XML must match, and the nested feature must come back as the variable's
		// first child with its label value.
		assertEquals(written, xml(back));
		Feature read = back.getVariables().get(0).getFeature().getFeatures().get(0);
		assertEquals("metadata", read.getTag());
		assertEquals("Version", PropertyUtils.findProperty(read, "label").getValue().getRawValue());
	}

	@Test
	public void candidateSchemaWithoutTheQueriedElementIsIncompatible() throws Exception {
		File dta = makeArchive();
		Template t = new TemplateDocumentBuilder(tmp.newFolder().getPath()).loadFromFile(dta.getPath());
		// only the data link's query and sort clause read the schema
		t.getContent().getElements().get(0).getElements().clear();
		// The candidate schema keeps the root library but declares only shelf under it, so the
		// path library.book no longer exists.
		File shelf = tmp.newFile("shelf.xsd");
		FileWriter w = new FileWriter(shelf);
		w.write("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='library'><xs:complexType><xs:sequence>"
				+ "<xs:element name='shelf'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		w.close();
		List<String> problems = new ArrayList<String>();
		// checkSchemaCompatibility returns false and adds its messages to problems; the first
		// message names the query path that is missing.
		assertFalse(t.getLoader().checkSchemaCompatibility(t, "lib", shelf.getPath(), problems));
		assertTrue(problems.toString(), problems.get(0).contains("library.book"));
	}

	@Test
	public void queryOutsideTheSchemaIsRefused() throws Exception {
		File dta = makeArchive();
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.newFolder().getPath());
		Template t = b.loadFromFile(dta.getPath());
		// Changes the table's query on the loaded model to a path that schema "lib" does not
		// declare.
		t.getContent().getElements().get(0).getData().setQuery("library.shelf");
		File dta2 = new File(tmp.getRoot(), "bad.dta");
		// Saving this query raises no error; the check happens on load, which must throw a
		// TemplateException naming library.shelf.
		b.saveToFile(t, dta2.getPath());
		try {
			new TemplateDocumentBuilder(tmp.newFolder().getPath()).loadFromFile(dta2.getPath());
			fail("a query the schema does not declare must be refused");
		} catch (TemplateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("library.shelf"));
		}
	}
}
