/*
 * Walks a shared list of cached entries and yields only the entities whose group ID equals the one
 * given; the next match is always fetched ahead, so hasNext just checks whether one was found.
 */
package com.torlavex.tpe.engine.load.cache;

import com.torlavex.tpe.engine.data.model.Entity;

import java.util.Iterator;

public class CachedDataIterator {

	private Iterator<CachedData> iterator = null;
	
	private String groupID = null;

	private boolean consumable = false;

	private CachedData data = null;

	public CachedDataIterator(Iterator<CachedData> iterator, String groupID) {
		this.iterator = iterator;
		this.groupID  = groupID;
		advance();
	}

	/**
	 * Stops on the first entry of the group, or sets data to null once the list runs out; an entry
	 * with a null group ID throws here.
	 */
	private void advance() {
		boolean found = false;
		while (iterator.hasNext() && !found) {
			data = iterator.next();
			if (data.getGroupID().equals(groupID)) {
				found = true;
				 
			}
		}
		if (!found) {
			data = null;
		}
	}

	/**
	 * @param consumable
	 *            the consumable to set
	 */
	public void setConsumable(boolean consumable) {
		this.consumable = consumable;
	}

	public boolean isConsumable() {
		return consumable;
	}

	public boolean hasNext() {

		if (data == null) {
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
