/*
 * Builds a "format" feature holding a "font" feature, which has a "bold" property, plus a "style
 * name" property. It asks WizardTreeContentProvider for the same nodes twice and checks that the
 * same objects come back each time.
 */
package com.torlavex.tpe.studio.editor.wizards.newStyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.studio.editor.wizards.WizardTreeContentProvider;

import org.junit.Test;

/**
 * The property tree of the new-style wizard, as its viewer asks for it again and again.
 */
public class StyleWizardTreeTest {

	@Test
	public void askingAgainGivesTheSameChildren() {
		Feature format = new Feature(null, "format");
		Feature font = new Feature(null, "font");
		font.addProperty(new Property("bold", new Value(null, "")));
		format.addFeature(font);
		format.addProperty(new Property("style name", new Value(null, "")));
		PropertyFeatureValueNode root = new PropertyFeatureValueNode(format);
		WizardTreeContentProvider provider = new WizardTreeContentProvider();

		Object[] first = provider.getElements(root);
		Object[] again = provider.getElements(root);
		assertEquals(2, again.length);
		// first[0] has to be the font node, because it is the only child with exactly one entry
		// (bold).
		assertSame(first[0], again[0]);
		// The first call builds the children, so the count checked on the second call shows that
		// asking again does not add them a second time.
		provider.getChildren(first[0]);
		assertEquals(1, provider.getChildren(first[0]).length);
	}
}
