/*
 * Builds an ExpressionContext for a template element. It collects the data links of the element
 * and its ancestors, then stores the template's variables followed by the internal variables from
 * TPEInternalVariables.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.config.TPEInternalVariables;
import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.model.Element;
import com.torlavex.tpe.common.template.model.Template;

import java.util.ArrayList;
import java.util.List;

public class ExpressionContextBuilder {
	
	public static ExpressionContext buildContext(Element element, Template template) {
		ExpressionContext context = new ExpressionContext();
		List<DataLink> dlinks = new ArrayList<DataLink>();
		// A null element gives an empty, non-null link list, while the template must not be null.
		if (element != null) {
			buildDataContextForElement(element, dlinks);
		}
		
		context.setDatalinks(dlinks);
		// setVariables clears the list, so it must come before addVariables. In the other order
		// the internal variables would be lost.
		context.setVariables(template.getVariables());
		context.addVariables(TPEInternalVariables.getVariables());
		return context;
	}
	
	/**
	 * Walks up the parent chain, so links come nearest first. An element with link A, under a
	 * parent with no link, under a grandparent with link B, gives [A, B]. Elements without data
	 * add nothing.
	 */
	private static void buildDataContextForElement(Element el, List<DataLink> dlinks) {
		if (el.getData() != null) {
			dlinks.add(el.getData());
		}
		if (el.getParent() != null) {
			buildDataContextForElement(el.getParent(), dlinks);
		}
	}

}
