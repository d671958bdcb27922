package com.torlavex.tpe.engine.load.vehicle;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.engine.data.model.Entity;

/**
 * {@link IDataVehicle} is used to load data for ExecutionToken. It hides the
 * caching logic from an ExecutionToken
 */
public interface IDataVehicle {

	/**
	 * To check if data vehicle can return any record
	 * 
	 * @param etId
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean hasNext(String etId, int level, int parentLevel);

	/**
	 * This method will return <code>Entity</code> object, it can be different
	 * implementation if caching is required.
	 * 
	 * @param etId
	 * @param level
	 * @return {@link Entity} object
	 */
	public Entity getData(String etId, int level);

	/**
	 * To get a context
	 * 
	 * @param etId
	 * @return {@link Feature} object
	 */
	public Feature getContext(String etId);

	/**
	 * Reset the cache.
	 */
	public void resetCache();
	
	/**
	 * Tell the vehicle to abort
	 */
	public void abort();
}
