package com.torlavex.tpe.engine.load.model;

import com.torlavex.tpe.engine.data.model.Entity;

/**
 * Pairs an entity with the context token it was read under. The entity can be replaced later and
 * may be null.
 */
public class StackToken {
	private ContextToken contextToken = null;
	private Entity entity = null;

	public StackToken(ContextToken contextToken, Entity entity) {
		this.contextToken = contextToken;
		this.entity = entity;
	}

	public ContextToken getContextToken() {
		return contextToken;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
