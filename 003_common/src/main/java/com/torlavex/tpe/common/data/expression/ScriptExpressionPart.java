package com.torlavex.tpe.common.data.expression;

import com.torlavex.tpe.common.template.visitor.Visitable;
import com.torlavex.tpe.common.template.visitor.Visitor;

/**
 * One variable of a script expression: its name, its kind ("data", "variable",
 * "document_property", "system_property"), the DataLink handle it reads from (data only) and the
 * alias the script code knows it by.
 */
public class ScriptExpressionPart implements Visitable {

	private String name = null;
	private String context = null;
	private String alias = null;
	private String type = null;

	public ScriptExpressionPart() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isData() {
		return ExpressionConstants.EXPRESSION_DATA.equals(type);
	}

	public boolean isVariable() {
		return ExpressionConstants.EXPRESSION_VARIABLE.equals(type);
	}

	public boolean isDocumentProperty() {
		return ExpressionConstants.EXPRESSION_DOCUMENT_PROPERTY.equals(type);
	}

	public boolean isSystemProperty() {
		return ExpressionConstants.EXPRESSION_SYSTEM_PROPERTY.equals(type);
	}

	/**
	 * No children.
	 */
	public void visit(Visitable parent, Visitor v) {
		v.handleBegin(parent, this, null);
		v.handleEnd(parent, this, null);
	}
}
