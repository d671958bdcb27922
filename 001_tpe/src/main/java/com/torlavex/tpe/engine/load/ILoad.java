package com.torlavex.tpe.engine.load;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.data.execution.ExecutionSession;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairTemplate;

/**
 * Contract for the load stage: configure drivers for a template and session, check that the data
 * sources they use are valid, and release whatever was acquired. Errors are reported as
 * TRSException.
 */
public interface ILoad {
	
	/**
	 * Load interface that sets the configuration in order to be able to
	 * process things.
	 * @param config configuration 
	 * @param tModel template 
	 * @param executionSession current execution session
	 * @param loadSession current load session
	 * @throws TRSException in case of error when setting config
	 */
	void prepareConfiguration(AltairConfiguration config, AltairTemplate tModel, ExecutionSession executionSession, LoadSession loadSession) throws TRSException;
	/**
	 * Validates the data sources used by the configuration and template.
	 * @param config configuration
	 * @param tModel template 
	 * @param session current execution session
	 * @throws TRSException in case of error when validating the data sources
	 */
	void validateDataSources(AltairConfiguration config, AltairTemplate tModel, ExecutionSession session) throws TRSException;
	
	/**
	 * Method that is invoked in order for the Load to release its resources.
	 * @throws TRSException
	 */
	void cleanUpResources() throws TRSException;
	
}
