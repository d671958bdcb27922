package com.torlavex.tpe.engine.load.vehicle.impl;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.vehicle.DataVehicleManager;
import com.torlavex.tpe.engine.load.vehicle.IDataVehicle;

import java.util.List;

/**
 * Uncached vehicle: every call goes straight to the driver. Only hasNext adds the reset of related
 * caches.
 */
public class DataVehicle implements IDataVehicle {

	private ILoadDriver driver = null;

	private DataVehicleManager dataVehicleManager = null;

	/**
	 * The manager is kept only to look up related vehicles in hasNext.
	 */
	public DataVehicle(ILoadDriver driver, DataVehicleManager dataVehicleManager) {

		this.driver = driver;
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
		return driver.getData(etId, level);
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
		
		// As in CachedDataVehicle, advancing this vehicle makes the related vehicles drop their
		// caches before the driver is asked.
		if ((resultList = dataVehicleManager.getRelatedDataVehicles(this)) != null) {
			for (IDataVehicle dataVehicle : resultList) {
				dataVehicle.resetCache();
			}
		}
		
		boolean result = driver.hasNext(etId, level, parentLevel);

		return result;
	}

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.engine.load.vehicle.IDataVehicle#resetCache()
	 */
	public void resetCache() {

	}

	/* (non-Javadoc)
	 * @see com.torlavex.tpe.engine.load.vehicle.IDataVehicle#abort()
	 */
	public void abort() {
		driver.abort();
		
	}

}
