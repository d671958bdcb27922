package com.torlavex.tpe.engine.load.model;

/**
 * Identifies a read position of a driver: execution token id, recursion level and the dotted
 * element path (query, may be null). Equal by value, so fresh instances work as map keys.
 */
public class ContextToken {
	private String id = null;
	private String level = null;
	private String query = null;

	public ContextToken(String id, String level, String query) {
		this.id = id;
		this.level = level;
		this.query = query;
	}

	public String getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getQuery() {
		return query;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ContextToken)) {
			return false;
		}
		ContextToken other = (ContextToken) obj;
		return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(level, other.level)
				&& java.util.Objects.equals(query, other.query);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(id, level, query);
	}
}
