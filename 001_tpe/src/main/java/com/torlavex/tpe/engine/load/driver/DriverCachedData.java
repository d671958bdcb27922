/*
 * One cached entity together with the key that groups it and the token number it was loaded under.
 */
package com.torlavex.tpe.engine.load.driver;

import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.model.ContextToken;

public class DriverCachedData {

	private Entity entity = null;

	private DriverCacheKey key = null;

	private String currentTokenIndex = null;

	/**
	 * @param parentContext
	 * @param parentContextNumber
	 * @param etContext
	 * @param etContextNumber
	 * @param entity
	 */
	public DriverCachedData(ContextToken parentContext, String parentContextNumber, ContextToken etContext,
			String etContextNumber, Entity entity) {

		// The key leaves out etContextNumber, so entries of different token numbers under the same
		// parent instance share a key; that number is kept apart as currentTokenIndex, which
		// DriverCache.getEntity reports as the current index.
		this.key = new DriverCacheKey(parentContext, parentContextNumber, etContext);
		this.entity = entity;
		this.currentTokenIndex = etContextNumber;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public DriverCacheKey getKey() {
		return key;
	}

	public void setKey(DriverCacheKey key) {
		this.key = key;
	}

	public String getCurrentTokenIndex() {
		return currentTokenIndex;
	}

	public void setCurrentTokenIndex(String currentTokenIndex) {
		this.currentTokenIndex = currentTokenIndex;
	}
}
