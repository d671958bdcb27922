package com.torlavex.tpe.engine.load.model;

/**
 * Alias of an attribute: a name and the value it stands for (same shape as
 * SchemaUtils.AliasValue in the common part).
 */
public class AliasValue {
	private String aliasName = null;
	private String aliasValue = null;

	public AliasValue() {
	}

	public AliasValue(String aliasName, String aliasValue) {
		this.aliasName = aliasName;
		this.aliasValue = aliasValue;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getAliasValue() {
		return aliasValue;
	}

	public void setAliasValue(String aliasValue) {
		this.aliasValue = aliasValue;
	}
}
