/*
 * Each test checks one editing rule on its own, in most cases on models built by hand without an
 * archive. TemplateElementClone must copy script expression properties, part aliases and property
 * flags. It must also point a cloned data expression at the clone's own data link. setSort must
 * keep a native sort rather than clauses. checkDatasourceName must compare names against the ids
 * of existing data sources.
 */
package com.torlavex.tpe.common.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpression;
import com.torlavex.tpe.common.data.expression.ScriptExpressionPart;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.template.api.TemplateDocumentBuilder;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Sort;
import com.torlavex.tpe.common.template.model.Template;
import com.torlavex.tpe.common.template.visitor.TemplateElementClone;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateEditingRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cloneKeepsExpressionPropertiesPropertyFlagsAndAliases() {
		Element el = new Element();
		ScriptExpression script = new ScriptExpression();
		script.setProperty("pattern", "dd.MM.yyyy");
		ScriptExpressionPart part = new ScriptExpressionPart();
		part.setType("data");
		part.setAlias("d");
		script.addPart(part);
		el.setContent(script);
		// A format property whose flags differ from what the test expects a new Property to have:
		// required true, visible false.
		Property p = new Property("font size", new Value("", "10"));
		p.setRequired(true);
		p.setVisible(false);
		el.getFormatInfo().addProperty(p);

		Element copy = new TemplateElementClone().getClonedInstance(el);
		ScriptExpression content = (ScriptExpression) copy.getContent();
		assertEquals("dd.MM.yyyy", content.getProperty("pattern"));
		// Only "pattern" was set on the source script, yet the copy's "tag" property reads
		// "content".
		assertEquals("content", content.getProperty("tag"));
		assertEquals("d", content.getParts().get(0).getAlias());
		Property copied = copy.getFormatInfo().getProperties().get(0);
		assertTrue(copied.isRequired());
		assertFalse(copied.isVisible());
	}

	@Test
	public void cloneOfAnElementRewiresItsContentToItsOwnClonedLink() {
		Element el = new Element();
		DataLink dl = new DataLink();
		dl.setHandle("$0");
		el.setData(dl);
		DataExpression title = new DataExpression();
		title.setContext("$0");
		title.setLink(dl);
		el.setContent(title);

		Element copy = new TemplateElementClone().getClonedInstance(el);
		// The cloned content must hold the cloned DataLink itself, not the original dl, even
		// though the copy's context string "$0" is unchanged.
		assertSame(copy.getData(), ((DataExpression) copy.getContent()).getLink());
	}

	@Test
	public void nativeSortIsKeptWhenGivenWithClauses() throws Exception {
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.getRoot().getPath());
		// Both a clause list and a native sort are given. The result keeps the native sort text
		// and has zero clauses.
		Sort s = b.setSort(new DataLink(), Arrays.asList("title"), null, "sort by title");
		assertEquals("sort by title", s.getNativeSort());
		assertEquals(0, s.getClauses().size());
	}

	@Test
	public void dataSourceNamesAreCheckedAgainstDataSourceIds() throws Exception {
		TemplateDocumentBuilder b = new TemplateDocumentBuilder(tmp.getRoot().getPath());
		Template t = new Template();
		DataSource ds = new DataSource();
		Feature def = new Feature(null, "definition");
		def.addProperty(new Property("id", new Value("", "books")));
		def.addProperty(new Property("schema", new Value("", "lib")));
		ds.addFeature(def);
		t.addDataset(ds);
		// "books" is already the id of a data source, so the check returns false. "lib" appears
		// only as that source's schema value, so it returns true.
		assertFalse(b.checkDatasourceName(t, null, "books"));
		assertTrue(b.checkDatasourceName(t, null, "lib"));
	}
}
