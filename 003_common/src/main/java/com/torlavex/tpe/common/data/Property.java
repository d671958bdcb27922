package com.torlavex.tpe.common.data;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

import java.util.HashMap;
import java.util.Map;

/**
 * A named property holding a Value, an optional type (e.g. "password", "expression", "URI",
 * "boolean"), the editable/required flags (false until set), the visible flag (true until set: the
 * document-specification builder never sets it on the properties it shows) and an optional domain
 * of accepted values. Properties are compared by identity.
 */
public class Property implements Visitable {

	private String name = null;
	private String type = null;
	private Value value = null;
	private boolean required = false;
	private boolean visible = true;
	private boolean editable = false;
	private DomainValue domain = null;

	public Property() {
	}

	public Property(String name, Value value) {
		this.name = name;
		this.value = value;
	}

	public Property(String name, String type, Value value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public DomainValue getDomain() {
		return domain;
	}

	public void setDomain(DomainValue domain) {
		this.domain = domain;
	}

	/**
	 * The value is visited only when handleBegin returns true; handleEnd always runs.
	 */
	public void visit(Visitable parent, Visitor v) {
		Map<String, Object> props = new HashMap<String, Object>();
		if (getName() != null)
			props.put("name", getName());
		if (getType() != null)
			props.put("type", getType());
		boolean visitMore = v.handleBegin(parent, this, props);
		if (visitMore && getValue() != null) {
			getValue().visit(this, v);
		}
		v.handleEnd(parent, this, props);
	}
}
