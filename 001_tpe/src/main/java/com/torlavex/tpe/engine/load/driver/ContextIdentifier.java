/*
 * Identifies a context token under one numbered instance of a parent token, with equality over all
 * three parts and a string key that DriverCache uses to count cached entities.
 */
package com.torlavex.tpe.engine.load.driver;

import com.torlavex.tpe.engine.load.model.ContextToken;

class ContextIdentifier {
	
	private ContextToken context;
	private ContextToken parentToken;
	private String parentContextNumber;
	
	/**
	 * @param context
	 * @param parentToken
	 * @param parentContextNumber
	 */
	public ContextIdentifier(ContextToken context, ContextToken parentToken,
			String parentContextNumber) {
		this.context = context;
		this.parentToken = parentToken;
		this.parentContextNumber = parentContextNumber;
	}

	public String getParentContextNumber() {
		return parentContextNumber;
	}

	public ContextToken getContext() {
		return context;
	}

	public ContextToken getParentToken() {
		return parentToken;
	}
	
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		// The other identifier must have all three fields set; a null one makes it unequal to any
		// other instance.
		if (obj == null || ContextIdentifier.class != obj.getClass()) {
			return false;
		}
		ContextIdentifier ident = (ContextIdentifier) obj;
		if (ident.context == null || ident.parentToken == null || ident.parentContextNumber == null ) {
			return false;
		}
		if (ident.context.equals(this.context) && ident.parentToken.equals(this.parentToken)
				&& ident.parentContextNumber.equals(this.parentContextNumber)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Built from the queries and IDs of both tokens plus the parent number, so context and
	 * parentToken must not be null.
	 */
	public int hashCode() {
		return new StringBuilder().append(context.getQuery()).append(context.getId()).append(parentToken.getQuery())
				.append(parentToken.getId()).append(parentContextNumber).toString().hashCode();
	}
	
	/**
	 * Example: parent query P, context query C and hash 42 give the key PC42.
	 */
	public String key() {
		return new StringBuilder().append(parentToken.getQuery()).append(context.getQuery()).append(this.hashCode()).toString();
	}

}
