/*
 * Implements the load driver interface as a no-op: lifecycle calls such as register, initDriver
 * and cleanUp do nothing, and lookups return null or a score of zero.
 */
package com.torlavex.tpe.engine.load.driver.special;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;

public class NullDriver implements ILoadDriver {

	public NullDriver() {
	}
	
	@Override
	public void cleanUp() {
		
	}
	
	@Override
	public Feature getContext(String etId) {
		return null;
	}
	
	@Override
	public Entity getData(String etId, int level) {
		return null;
	}
	
	@Override
	public int getDriverEvaluationScore(Feature driverFeature) {
		return 0;
	}
	
	@Override
	public Feature getDriverFeatures(DataSource dataSource) {
		return null;
	}
	
	@Override
	public void initDriver(DataSource dataSource) {
		
	}
	
	@Override
	public void prepareDriver(LoadSession loadSession) {
		
	}

	@Override
	public void register(ExecutionToken executionToken) {
		
	}

	@Override
	public void abort() {}

	/**
	 * Returns false for every token, level and parent level, so a loop driven by hasNext ends
	 * before its first step and no data is ever served.
	 */
	@Override
	public boolean hasNext(String etId, int level, int parentLevel) {
		return false;
	}

}
