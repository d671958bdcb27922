/*
 * A tree of tagged values, where each node holds optional content, child values and attribute
 * properties. getRawValue turns a node into text by joining its content's string with its
 * children's raw text, in order. visit walks the nodes for a Visitor and also descends into an
 * expression held as content when the tag is the expression tag.
 */
package com.torlavex.tpe.common.data;

import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Value implements Visitable {
	private String tag = null;
	private Object content = null;
	private List<Value> values = new ArrayList<Value>();
	private List<Property> attributes = new ArrayList<Property>();

	public Value() {
	}

	public Value(String tag, Object content) {
		this.tag = tag;
		this.content = content;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<Value> getValues() {
		return values;
	}

	public void addValue(Value value) {
		values.add(value);
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {

		this.content = content;
	}

	/**
	 * Concatenates depth first. Content "a" with children "b" and "c" gives "abc". Null content
	 * adds nothing, so an empty node gives "".
	 */
	public String getRawValue() {
		String result = "";
		if (content != null) {
			result = content.toString();
		}
		for (Value value : values) {
			result += value.getRawValue();
		}
		return result;
	}

	public void addAttribute(Property prop) {
		attributes.add(prop);
	}

	public List<Property> getAttributes() {
		return attributes;
	}

	public void visit(Visitable parent, Visitor v) {
		Map<String, Object> props = new HashMap<String, Object>();
		if (getTag() != null)
			props.put("tag", getTag());
		if (getContent() != null)
			props.put("content", getContent());
		// handleEnd runs even when handleBegin returns false, so begin and end stay paired.
		boolean visitMore = v.handleBegin(parent, this, props);
		if (visitMore) {
			// Under this tag the content is cast to IExpression, so other content would throw
			// ClassCastException. The expression is visited with this value as parent, before the
			// child values.
			if (ValueKnownTypes.EXPRESSION.equals(getTag())) {
				IExpression expres = (IExpression) getContent();
				if (expres != null) {
					expres.visit(this, v);
				}
			}

			for (Value val : getValues()) {
				val.visit(this, v);
			}
		}
		v.handleEnd(parent, this, props);
	}
}
