/*
 * Keeps entities loaded for each execution token until they are consumed, grouped per parent
 * context instance. initCache must first create an empty list per token ID, since the add, get and
 * hasMore methods look lists up by the context token's ID. Adding appends or sort-inserts an entry
 * and bumps a per-identifier counter; getEntity checks that counter, then removes and returns the
 * first matching entry in list order and records its token number as the current index.
 */
package com.torlavex.tpe.engine.load.driver;

import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.model.ContextToken;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This is used in a single threaded manner by the database drivers
 *
 */
public class DriverCache {

	private List<DriverCachedData> cacheEntities = new LinkedList<DriverCachedData>();

	/**
	 * Last parent number recorded for each parent context token, written by addIndexToMap.
	 */
	private Map<ContextToken, String> cacheIndexMap = new HashMap<ContextToken, String>();
	
	/**
	 * Token number of the entity most recently returned by getEntity, per context token.
	 */
	private Map<ContextToken, String> currentIndexMap = new HashMap<ContextToken, String>();
	
	/**
	 * Number of entries still cached per ContextIdentifier key; a key is removed when its count
	 * reaches zero.
	 */
	private Map<String, Integer> cacheContextNumber = new HashMap<String, Integer>();
	
	/**
	 * One list of cached entries per execution token ID, created by initCache.
	 */
	private Map<String, Collection<DriverCachedData>> cacheMap = new HashMap<String, Collection<DriverCachedData>>();

	/**
	 * Constructor
	 */
	public DriverCache() {
	}

	/**
	 * Always returns null
	 * 
	 * @return
	 */
	public Entity getEntity() {

		return null;
	}
	
	/**
	 * Adds an entry inside the local cache, having a specific key
	 * @param parentContext
	 * @param parentContextNumber
	 * @param etContext
	 * @param etContextNumber
	 * @param entity
	 */
	public void addEntity(ContextToken parentContext, String parentContextNumber, ContextToken etContext,
			String etContextNumber,Entity entity) {
		
		
		// A null list here means initCache was not given a token with this ID, and the add fails.
		Collection<DriverCachedData> coll = cacheMap.get(etContext.getId());
		coll.add(new DriverCachedData(parentContext, parentContextNumber, etContext, etContextNumber, entity));

		addIndexToMap(parentContext, parentContextNumber);
		ContextIdentifier ctIdent = new ContextIdentifier(etContext, parentContext, parentContextNumber);
		// The first add for a key stores 1, a second stores 2.
		Integer nr = cacheContextNumber.get(ctIdent.key());
		if (nr == null) {
			nr = new Integer(0);
		}
		nr++;
		cacheContextNumber.put(ctIdent.key(), nr);
	}
	
	/**
	 * Adds an entry inside the local cache, having a specific key, placing it
	 * before the first entry with the same key for which the evaluator succeeds
	 * @param evaluator
	 * @param parentContext
	 * @param parentContextNumber
	 * @param etContext
	 * @param etContextNumber
	 * @param entity
	 */
	public void addEntitySorted(SortEvaluator evaluator, ContextToken parentContext, String parentContextNumber, ContextToken etContext,
			String etContextNumber,Entity entity) {
		
		
		
		ContextIdentifier ctIdent = new ContextIdentifier(etContext, parentContext, parentContextNumber);
		Integer nr = cacheContextNumber.get(ctIdent.key());
		if (nr == null) {
			nr = new Integer(0);
		}
		nr++;
		cacheContextNumber.put(ctIdent.key(), nr);
		// The cast holds because initCache creates a LinkedList for every token.
		List<DriverCachedData> coll = (List<DriverCachedData>) cacheMap.get(etContext.getId());
		for (Iterator<DriverCachedData> iterator = coll.iterator(); iterator.hasNext();) {
			DriverCachedData cachedEntity = iterator.next();
			// Only entries of the same parent instance and context compete for position.
			if (!cachedEntity.getKey().equals(new DriverCacheKey(parentContext, parentContextNumber, etContext))) {
				continue;
			}
			// Insert before the first same-key entry for which eval(new, cached) returns true;
			// when none does, the entry is appended below.
			if (evaluator.eval(entity, cachedEntity.getEntity())) {
				coll.add(coll.indexOf(cachedEntity) , new DriverCachedData(parentContext, parentContextNumber, etContext, etContextNumber, entity));	
				addIndexToMap(parentContext, parentContextNumber);
				return;
			}
		}
		
		coll.add(new DriverCachedData(parentContext, parentContextNumber, etContext, etContextNumber, entity));
		addIndexToMap(parentContext, parentContextNumber);
	}

	public Entity getEntity(ContextToken parentContext, String parentContextNumber, ContextToken etContext) {

		ContextIdentifier ctIdent = new ContextIdentifier(etContext, parentContext, parentContextNumber);
		String ctIdentKey = ctIdent.key();
		// A missing counter means nothing is cached for this identifier, so the list scan is
		// skipped and null returned.
		Integer nr = cacheContextNumber.get(ctIdentKey);
		if (nr == null) {
			return null;
		}
		DriverCacheKey drKey = new DriverCacheKey(parentContext, parentContextNumber, etContext);
		for (Iterator<DriverCachedData> iterDriver = cacheMap.get(etContext.getId()).iterator(); iterDriver.hasNext();) {
			DriverCachedData cachedEntity = iterDriver.next();
			if (cachedEntity.getKey().equals(drKey)) {
				// Removing the entry consumes it: with a count of 2, two calls return entities and
				// drop the key, and a third returns null.
				iterDriver.remove();
				if (nr != null) {
					nr--;
					if (nr > 0) {
						cacheContextNumber.put(ctIdentKey, nr);
					} else {
						cacheContextNumber.remove(ctIdentKey);
					}
				}
				// The consumed entry's token number becomes the current index for etContext, read
				// back through getCurrentTokenIndex.
				setCurrentIndex(etContext, cachedEntity.getCurrentTokenIndex());
				return cachedEntity.getEntity();
			}
		} 
		return null;
	}
	
	public void setCurrentIndex(ContextToken context, String index) {
		
		currentIndexMap.put(context, index);
	}
	
	public synchronized String getCurrentTokenIndex(ContextToken context) {
		
		return currentIndexMap.get(context);
	}
	
	public boolean hasMore(ContextToken parentContext, String parentContextNumber, ContextToken etContext) {

		// Unlike getEntity, this only looks and removes nothing.
		for (Iterator<DriverCachedData> iterator = cacheMap.get(etContext.getId()).iterator(); iterator.hasNext();) {
			DriverCachedData cachedEntity = iterator.next();
			if (cachedEntity.getKey().equals(new DriverCacheKey(parentContext, parentContextNumber, etContext))) {
				return true;
			}
		}
		return false;

	}

	/**
	 * An map used to store the maximal token context number for a specific etContext.
	 * @param etContext
	 * @param etContextNumber
	 */
	public void addIndexToMap(ContextToken etContext, String etContextNumber) {
		// Stores the number last given for the context, replacing any earlier one whether larger
		// or smaller.
		cacheIndexMap.remove(etContext);
		cacheIndexMap.put(etContext, etContextNumber);
	}

	public String getMaxEtContextId(ContextToken context) {
		return (String) cacheIndexMap.get(context);
	}
	
	public void initCache(Collection<ExecutionToken> tokens) {
		
		for (Iterator<ExecutionToken> iterator = tokens.iterator(); iterator.hasNext();) {
			ExecutionToken et = iterator.next();
			// Both branches create an empty LinkedList, so sorted and unsorted tokens are cached
			// alike; a repeated token ID gets a new empty list.
			if (et.getSort().getClauses().size() > 0) {
				cacheMap.put(et.getId(), new LinkedList<DriverCachedData>());
			} else {
				cacheMap.put(et.getId(), new LinkedList<DriverCachedData>());
			}
		}
	}
	 
}
