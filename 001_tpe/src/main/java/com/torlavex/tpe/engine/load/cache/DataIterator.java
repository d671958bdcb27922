/*
 * Walks all cached entries in list order, reporting more only while the current entry belongs to
 * the asked group.
 */
package com.torlavex.tpe.engine.load.cache;

import com.torlavex.tpe.engine.data.model.Entity;

import java.util.Iterator;

public class DataIterator {
	
	public Iterator<CachedData> iterator = null;
	
	private CachedData data              = null;
	
	public DataIterator(Iterator<CachedData> iterator) {
		
		this.iterator = iterator;
		advance();
	}

	private void advance() {
		
		if (iterator.hasNext()) {
			data  = iterator.next();
		}
		else {
			data = null;
		}
		
	}
	
	/**
	 * With groups A, A, B, hasNext("A") is true twice, then false at B although B remains.
	 */
	public boolean hasNext(String groupId) {
		if (data == null) {
			return false;
		}
		
		if (!data.getGroupID().equals(groupId)) {
			return false;
		}
		
		return true;
 	}
	
	public Entity next() {
		Entity result = data.getData();
		
		advance();
		
		return result;
		
	}

}
