package com.torlavex.tpe.engine.load.vehicle.impl;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.cache.DataVehicleCache;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.vehicle.DataVehicleManager;
import com.torlavex.tpe.engine.load.vehicle.DataVehicleSession;
import com.torlavex.tpe.engine.load.vehicle.IDataVehicle;

import java.util.List;

/**
 * Reads records from the driver on the first pass and stores them. Once that pass ends for its own
 * token, later passes replay the stored records until resetCache is called.
 */
public class CachedDataVehicle implements IDataVehicle {

	private ILoadDriver driver = null;

	private DataVehicleCache dataVehicleCache = null;

	private DataVehicleSession dataVehicleSession = null;

	private ExecutionToken executionToken = null;

	private DataVehicleManager dataVehicleManager = null;
	
	public CachedDataVehicle(ILoadDriver driver, ExecutionToken executionToken,
			DataVehicleManager dataVehicleManager) {

		this.driver = driver;
		this.executionToken = executionToken;
		dataVehicleCache = new DataVehicleCache();
		dataVehicleSession = new DataVehicleSession();
		this.dataVehicleManager = dataVehicleManager;
	}

	
	
	/**
	 * Obtains the data on a record of an EntityType.
	 * 
	 * @param etId
	 *            ExecutionToken id to retrieve the data.
	 * @return record
	 */
	public Entity getData(String etId, int level) {

		Entity result = null;

		// In replay mode records come only from the cache iterator and the driver is not called.
		if (dataVehicleSession.isCacheable()) {

			result = dataVehicleSession.getIterator().next();

		} else {

			result = driver.getData(etId, level);

			// Every record read live is stored under its etId so that the next pass can replay it.
			dataVehicleCache.addObjectToCache(result, etId);
		}

		return result;
	}

	/**
	 * Obtains the context of an ExecutionToken .
	 * 
	 * @param etId
	 *            ExecutionToken id to retrieve the feature.
	 * @return record feature
	 */
	public Feature getContext(String etId) {

		return driver.getContext(etId);
	}

	/**
	 * Returns true if the container of the children ExecutionTokens has record.
	 * The parentLevel is useful in order to enable the cardinality of single
	 * iterations. Single iterations are 0 in the parent level. Single
	 * Iterations for a given ExecutionToken have the property of just iterating
	 * once over a parent.
	 * 
	 * @param etId
	 *            String id of the ExecutionToken on which we ask for an
	 *            iterator
	 * @param level
	 *            int with the level of the iterator requested
	 * @param parentLevel
	 *            int with the parent level of the iterator requested
	 * @return <code>true</code> If there is more data to iterate over.
	 *         <code>false</code> otherwise
	 */
	public boolean hasNext(String etId, int level, int parentLevel) {

		List<IDataVehicle> resultList = null;
		
		// Advancing this vehicle makes every related vehicle drop its cache, so they read again
		// from their own driver instead of replaying stale records.
		if ((resultList = dataVehicleManager.getRelatedDataVehicles(this)) != null) {
			for (IDataVehicle dataVehicle : resultList) {
				dataVehicle.resetCache();
			}
		}
		
		boolean result = false;

		if (dataVehicleSession.isCacheable()) {

			result = dataVehicleSession.getIterator().hasNext(etId);

		} else {

			result = driver.hasNext(etId, level, parentLevel);
		}

		// Only the end of this vehicle's own token switches to replay, and the iterator is built
		// before cacheable is set so the first replayed read finds it. Ends reported for other ids
		// keep reading live.
		if (!result && etId.equals(executionToken.getId())) {

			dataVehicleSession.initIterator(dataVehicleCache);

			dataVehicleSession.setCacheable(true);
		}

		return result;
	}



	/* (non-Javadoc)
	 * @see com.torlavex.tpe.engine.load.vehicle.IDataVehicle#resetCache()
	 */
	public void resetCache() {

		// Returns to live reads with an empty cache, so the next pass fills it again.
		dataVehicleSession.setCacheable(false);
		dataVehicleCache.empty();
	}

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.engine.load.vehicle.IDataVehicle#abort()
	 */
	public void abort() {
		driver.abort();
		
	}
}
