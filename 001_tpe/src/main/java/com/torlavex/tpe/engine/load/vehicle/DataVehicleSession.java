package com.torlavex.tpe.engine.load.vehicle;

import com.torlavex.tpe.engine.load.cache.DataIterator;
import com.torlavex.tpe.engine.load.cache.DataVehicleCache;

/**
 * This class contains all the objects needed to keep the state of an
 * ExecutionToken during the execution of the engine
 */
public class DataVehicleSession {

	/**
	 * Null until initIterator runs. CachedDataVehicle sets cacheable only right after that call,
	 * so iterator reads come after it.
	 */
	private DataIterator iterator = null;

	private boolean cacheable = false;

	/**
	 * Initialize data vehicle session in case caching is required
	 * 
	 * @param dataVehicleCache
	 */
	public void initIterator(DataVehicleCache dataVehicleCache){
		
		// Takes an iterator over the records cached so far and replaces any earlier one.
		iterator = dataVehicleCache.getCachedData();
	}
	
	
	/**
	 * @return the iterator
	 */
	public DataIterator getIterator() {
    	
		return iterator;
    }

	/**
	 * @return boolean value of cacheable
	 */
	public boolean isCacheable() {
		
		return cacheable;
	}

	/**
	 * @param cacheable
	 */
	public void setCacheable(boolean cacheable) {
		
		this.cacheable = cacheable;
	}
	
	
}
