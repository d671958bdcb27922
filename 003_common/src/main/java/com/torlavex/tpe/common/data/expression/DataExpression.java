/*
 * An expression that names a schema data item by qualified name within a context. It can be linked
 * to a DataLink and to XSD element and attribute declarations. eval pushes the expression itself
 * as an operand, so resolving the data is left to the evaluator. toString gives the link's
 * absolute name, or "?" without a link, then a dot, then the attribute's annotation name or else
 * the qName.
 */
package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.model.DataLink;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;
import com.torlavex.tpe.common.utils.SchemaUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;

public class DataExpression extends BaseExpressionImpl {
	private String qName = new String(""); 
	private String context = new String(""); 
	private DataLink link = null; 
	private XSDElementDeclaration element = null;
	private XSDAttributeDeclaration attribute = null;
	

	public String getContext() {
		return context;
	}
	
	public void setContext(String context) {
		this.context = context;
	}
	
	public String getQName() {
		return qName;
	}
	
	/**
	 * Trims surrounding whitespace, so a null argument throws NullPointerException.
	 */
	public void setQName(String qName) {
		this.qName = qName.trim();
	}
	
	public DataLink getLink() {
		return link;
	}

	public void setLink(DataLink link) {
		this.link = link;
	}
	
	public XSDAttributeDeclaration getAttribute() {
		return attribute;
	}
	
	public void setAttribute(XSDAttributeDeclaration attribute) {
		this.attribute = attribute;
	}
	
	@Override
	public void eval(IEvaluator evaluator) {
		evaluator.putOperand(this);
	}
	
	@Override
	public void setComponent(String tag, Object component) {
		// Content text is trimmed into the qName, as setQName does, while a context string is
		// stored as given.
		if (tag == ExpressionConstants.CONTENT) {
			String text = (String) component;
			qName = text.trim();
		}
		if (tag == ExpressionConstants.CONTEXT) {
			context = (String) component;
		}
	}

	public XSDElementDeclaration getElement() {
		return element;
	}

	public void setElement(XSDElementDeclaration element) {
		this.element = element;
	}

	public void visit(Visitable parent, Visitor v) {
		Map<String, Object> props = new HashMap<String, Object>();
		// Reports context, qName and the data link, which may be null, to the visitor. No nested
		// nodes are visited.
		props.put(ExpressionConstants.CONTEXT, getContext());
		props.put("qName", getQName());
		props.put("dataLink", getLink());
		v.handleBegin(parent, this, props);
		v.handleEnd(parent, this, props);
	}

	@Override
	public String toString() {
		String result = "";
		if (link != null) {
			result += link.getAbsoluteQName() + ".";
		}
		else {
			result += "?" + ".";
		}
		// The attribute is passed even when it is null, and a null annotation falls back to the
		// qName. A link named "order" with qName "id" and no annotation gives "order.id"; with no
		// link it gives "?.id".
		String annotated = SchemaUtils.getInstance().getAnnotationName(attribute); 
		if (annotated != null) {
			result += annotated;
		}
		else {
			result += qName; 
		}
		return result;
	}
}
