package com.torlavex.tpe.engine.load.driver;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.LoadSession;

/**
 * Interface used to identify the driver components of the Loading Sub System
 */
public interface ILoadDriver  {
	
	/**
	 * Method <code>getDriverFeatures</code> returns the features
	 * provided by the current driver
	 * @param dsInstance
	 * @return Feature
	 */
	public Feature getDriverFeatures(DataSource dsInstance);
    
	/**
     * Method invoked by a strategy in order to evaluate the ability of the driver
     * to faster execute a set of registered tokens
     * @param features
     * @return
     */
	public int getDriverEvaluationScore(Feature features);
	
	/**
	 * Method invoked by the loading strategy to pass the instancce of the
	 * data source defined for extraction
	 * @param dataSource
	 */
	public void initDriver(DataSource dataSource);
	 
	/**
	 * @param token
	 */
	public void register(ExecutionToken token);
	
	
    /**
     * @param groupId
     * @param posIndex
     * @param max
     * @return
     */
    public boolean hasNext(String groupId,int posIndex,int max);
    
    /**
     * @param groupId
     * @param max
     * @return
     */
    public Entity getData(String groupId,int max);
    
    /**
     * Returns the context associated to a group
     * @param groupId
     * @return context
     */
    public Feature getContext(String groupId);
	
	/**
	 * Method invoked to prepare the Driver for data extraction
	 * @param loadSession object representing the resources defined within the loading session
	 */
	public void prepareDriver(LoadSession loadSession);
	

	
	/**
	 * Releases the driver's resources once extraction is over, unlike abort, which stops the
	 * current driver.
	 */
	public void cleanUp();
	
	/**
	 * Method invoked to stop the current driver
	 */
	public void abort();
	
}
