package com.torlavex.tpe.engine.load.plan;

import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairTemplate;

/**
 * Represents the planner for the load strategies.
 */
public class LoadStrategyPlanner
	{
	/**
	 * The execution planner.
	 */
	private ExecutionTokenPlanner executionPlanner = null;
	
	/**
	 * Loads runtime load and store driver for each
	 * ExecutionToken and creates the appropriate data vehicles.
	 */
	public void loadRuntimeDrivers(AltairConfiguration config, AltairTemplate template, ExecutionSession executionSession, LoadSession loadSession)
		{
		// Instantiate the execution planner
			
		executionPlanner = new ExecutionTokenPlanner(loadSession);
		// The session and the configuration must be set before createDataVehicles runs, so keep
		// these calls ahead of it.
		executionPlanner.setExecutionSession(executionSession);
		executionPlanner.setConfiguration(config, template);
		
		// Create data vehicles
			
		executionPlanner.createDataVehicles(loadSession);
		}

	/**
	 * @return the executionPlanner.
	 */
	public ExecutionTokenPlanner getExecutionPlanner()
		{
		return executionPlanner;
		}
	
	/**
	 * Valid only after loadRuntimeDrivers has run; before that executionPlanner is null.
	 */
	public void cleanUpResources(){
    	for (ILoadDriver dr : executionPlanner.getDrivers()) {
    		dr.cleanUp();
    	}
    }
	
	}
