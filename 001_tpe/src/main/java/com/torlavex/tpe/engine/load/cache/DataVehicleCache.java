package com.torlavex.tpe.engine.load.cache;

import com.torlavex.tpe.engine.data.model.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries are kept in insertion order, and each method holds the cache's lock.
 */
public class DataVehicleCache {


	private List<CachedData> cacheObjects = new ArrayList<CachedData>();

	public synchronized void addObjectToCache(Entity entity, String groupID) {

		cacheObjects.add(new CachedData(entity,groupID));
	}

	/**
	 * Returns the cached data corresponding to the current group
	 * @param groupID
	 * @return
	 */
	public synchronized CachedDataIterator getCachedData(String groupID) {

		// The returned iterators walk the live list outside the lock. Adding or removing entries
		// while one is in use makes the list's iterator throw ConcurrentModificationException.
		return new CachedDataIterator(cacheObjects.iterator(),groupID);

	}

	/**
	 * Returns an iterator over all the cached data
	 * @return
	 */
	public synchronized DataIterator getCachedData() {

		return new DataIterator(cacheObjects.iterator());

	}

	public synchronized void removeTop() {

		// Removes the oldest entry and throws IndexOutOfBoundsException on an empty cache.
		cacheObjects.remove(0);
	}

	public synchronized void empty() {

		cacheObjects.clear();
	}

}
