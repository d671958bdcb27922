package com.torlavex.tpe.engine.load.ds.configurator;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;

/**
 * Defines the interface for any configurator.
 * In general a data source will be configured using et least one 
 * configurator to fill all property values in that data source.
 * Associated to each data source that will require configuration must
 * be a data source configurator implementing this interface.
 *
 */
public interface IDataSourceConfigurator {

	/**
	 * Gives access to the configured data source and its associated configuration
	 * It is expected that this method will take a fully loaded configuration and look
	 * for all the required elements relatt involved in the configuration of the given
	 * data source. It is also expected that all implementations of this method will
	 * NOT include any logic based on a particular data source implementation. Any added
	 * logic should be coded based on Altair abstractions. 
	 * 
	 * It is also expected that if this configurator is being called then the input config
	 * exists.
	 * 
	 * @param ds
	 *            the data source
	 * @param configuration
	 *            the configuration made up of automation code and report
	 *            definition
	 */
	public void configure(AltairDataSource ds, AltairConfiguration configuration);

	/**
	 * Validates if this configurator can be applied to the passed data source.
	 * This method will check if the configuration given requires a data source
	 * input configuration. Above all other verification it will check that the
	 * right instance of a data source is given to this configurator and that any
	 * configuration required is available or not.
	 * 
	 * @param ds
	 *            the data source
	 * @param configuration
	 *            the configuration made up of automation code and report
	 *            definition
	 * @return a feature detailing the result of applying this configurator on
	 *         the data source.
	 */
	public Feature validate(AltairDataSource ds, AltairConfiguration configuration);
}
