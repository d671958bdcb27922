package com.torlavex.tpe.engine.load.vehicle;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.LoadException;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.engine.load.vehicle.impl.CachedDataVehicle;
import com.torlavex.tpe.engine.load.vehicle.impl.DataVehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each call by ExecutionToken id to the vehicle registered for it. It also records which
 * vehicles must drop their caches when another vehicle advances.
 */
public class DataVehicleManager implements IDataVehicle {

	private List<IDataVehicle> vehicles = new ArrayList<IDataVehicle>();

	/**
	 * map contains ExecutionToken id and IDataVehicle object . At every phase
	 * entry is made to hold data vehicle ExecutionToken combination.
	 */
	private Map<String, IDataVehicle> dataVehicles = new HashMap<String, IDataVehicle>();

	/**
	 * A data vehicle can have other objects to reset their cache in case
	 * container is empty and parent has load data again, then children must
	 * reset their cache.
	 */
	private Map<IDataVehicle, List<IDataVehicle>> relatedDataVehicle = new HashMap<IDataVehicle, List<IDataVehicle>>();

	public void abort() {

		for (IDataVehicle dataVehicle : vehicles) {

			dataVehicle.abort();
		}
	}

	/**
	 * A later vehicle for the same id replaces the map entry, but the earlier one stays in the
	 * list, so abort still reaches it.
	 */
	public void addDataVehicle(IDataVehicle dataVehicle, String executionTokenId) {

		if (dataVehicles.get(executionTokenId) != null) {
			dataVehicles.remove(executionTokenId);
		}
		dataVehicles.put(executionTokenId, dataVehicle);
		vehicles.add(dataVehicle);
	}

	public IDataVehicle getDataVehicle(String id) {

		return dataVehicles.get(id);
	}

	/**
	 * Returns the live map, so callers that change it change routing.
	 */
	public Map<String, IDataVehicle> getDataVehicles() {

		return dataVehicles;
	}

	/**
	 * @param driver
	 * @return IDataVehicle object for a non cached data vehicle
	 */
	public IDataVehicle createDataVehicle(ILoadDriver driver) {

		return new DataVehicle(driver, this);
	}

	/**
	 * @param driver
	 * @param executionToken
	 * @return IDataVehicle object for a cached data vehicle
	 */
	public IDataVehicle createCachedDataVehicle(ILoadDriver driver, ExecutionToken executionToken) {

		return new CachedDataVehicle(driver, executionToken, this);
	}

	/**
	 * Obtains the shallow data on a record of an EntityType.
	 * 
	 * @param etId
	 *            ExecutionToken id.
	 * @return record
	 */
	public Entity getData(String etId, int level) {

		Entity result = null;

		// Any exception from the vehicle, including one for an id with no registered vehicle,
		// reaches the caller wrapped in LoadException.
		IDataVehicle dataVehicle = getDataVehicle(etId);

		try {
			result = dataVehicle.getData(etId, level);
		} catch (Exception e) {

			throw new LoadException(e);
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

		Feature result = null;

		IDataVehicle dataVehicle = getDataVehicle(etId);

		try {
			result = dataVehicle.getContext(etId);
		} catch (Exception e) {

			throw new LoadException(e);
		}

		return result;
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

		boolean result = false;

		IDataVehicle dataVehicle = getDataVehicle(etId);

		try {
			// LoadException is rethrown as is so it is not wrapped twice; any other exception is
			// wrapped.
			result = dataVehicle.hasNext(etId, level, parentLevel);
		} catch (LoadException e) {

			throw e;
		} catch (Exception e) {

			throw new LoadException(e);
		}

		return result;
	}

	/**
	 * Registers a data vehicle whose cache is reset when the given data
	 * vehicle is asked for more records.
	 * 
	 * @param dataVehicle
	 * @param relatedDataVehicle
	 */
	public void addRelatedDataVehicle(IDataVehicle dataVehicle, IDataVehicle relatedDataVehicle) {

		// Keys are the vehicle objects themselves; the list keeps insertion order and allows
		// duplicates.
		List<IDataVehicle> list = this.relatedDataVehicle.get(dataVehicle);

		if (list == null) {
			list = new ArrayList<IDataVehicle>();
			this.relatedDataVehicle.put(dataVehicle, list);
		}
		list.add(relatedDataVehicle);
	}

	/**
	 * @param dataVehicle
	 * @return <code>List</code> of <code>IDataVehicle</code>
	 */
	public List<IDataVehicle> getRelatedDataVehicles(IDataVehicle dataVehicle) {

		// Null when nothing was registered for this vehicle, so callers must check.
		return relatedDataVehicle.get(dataVehicle);
	}

	/**
	 * The manager holds no cache of its own.
	 */
	public void resetCache() {

	}

}
