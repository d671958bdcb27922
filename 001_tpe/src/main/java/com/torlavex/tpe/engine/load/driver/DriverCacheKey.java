/*
 * Identifies which cached entities belong together: a context token under one numbered instance of
 * a parent token, compared by value over all three parts.
 */
package com.torlavex.tpe.engine.load.driver;

import com.torlavex.tpe.engine.load.model.ContextToken;

public class DriverCacheKey {

	private ContextToken parentContext = null;

	private String parentContextNumber = null;

	private ContextToken etContext = null;

	/**
	 * @param parentContext
	 * @param parentContextNumber
	 * @param etContext
	 */
	public DriverCacheKey(ContextToken parentContext,
			String parentContextNumber, ContextToken etContext) {
		this.parentContext = parentContext;
		this.parentContextNumber = parentContextNumber;
		this.etContext = etContext;
	}

	public ContextToken getParentContext() {
		return parentContext;
	}

	/**
	 * Setters change the key in place, which changes which entries it equals.
	 */
	public void setParentContext(ContextToken parentContext) {
		this.parentContext = parentContext;
	}

	public String getParentContextNumber() {
		return parentContextNumber;
	}

	public void setParentContextNumber(String parentContextNumber) {
		this.parentContextNumber = parentContextNumber;
	}

	public ContextToken getEtContext() {
		return etContext;
	}

	public void setEtContext(ContextToken etContext) {
		this.etContext = etContext;
	}

	public boolean equals(Object obj) {

		if (obj == this)
			return true;
		if (obj == null || DriverCacheKey.class != obj.getClass())
			return false;

		DriverCacheKey key = (DriverCacheKey) obj;
		// An other key with any null field is unequal, so a key built with a null part never
		// matches another key.
		if (key.parentContextNumber == null || key.etContext == null || key.parentContext == null) {
			return false;
		}
		// Example: two keys with the same two tokens and parent number "3" match; number "03" does
		// not, since strings are compared exactly.
		if (key.parentContextNumber.equals(this.parentContextNumber) && key.etContext.equals(etContext) && key.parentContext.equals(parentContext)) {
			return true;
		}
		return false;
	}
}
