package com.torlavex.tpe.engine.load.ds.configurator;

import com.torlavex.tpe.common.utils.ClassFactory;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.load.LoadException;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairInputDSConfiguration;
import com.torlavex.tpe.report.api.AltairInputDSConfigurator;

import java.util.HashMap;
import java.util.Map;

public class DSConfiguratorManager {
	/**
	 * The single instance.
	 */
	public static DSConfiguratorManager dsConfigurator = null;

	/**
	 * Map of configurators map to their entry type.
	 */
	private Map<String, IDataSourceConfigurator> configuratorMap = new HashMap<String, IDataSourceConfigurator>();

	/**
	 * Singleton for DS Configurator manager. Prevents instantiation.
	 */
	private DSConfiguratorManager(AltairConfiguration configuration) {
		loadConfiguratorMap(configuration);
	}

	/**
	 * Loads the configurator map based on imlementation class given. Loading
	 * stops at the first implementation that yields no instance.
	 * 
	 * @param configuration
	 *            the loaded configuration of API
	 */
	private void loadConfiguratorMap(AltairConfiguration configuration) {
		// A null configuration leaves the map empty for the lifetime of the singleton.
		if (configuration == null)
			return;
		for (AltairInputDSConfiguration dsConfiguration : configuration.getInputConfig().getDSConfigurations()) {
			AltairInputDSConfigurator inputConfigurator = dsConfiguration.getDSConfigurator();
			String configuratorImplementation = inputConfigurator.getProperty("implementation").getValue().getRawValue();	 //$NON-NLS-1$

			ClassFactory<IDataSourceConfigurator> factory = new ClassFactory<IDataSourceConfigurator>();
			IDataSourceConfigurator configurator = null;
			try {
				configurator = factory.createInterfaceInst(IDataSourceConfigurator.class, configuratorImplementation);
				// Returning here stops the whole loop, so types listed after the first
				// implementation that yields no instance get no configurator. Entries already
				// added are kept.
				if (configurator == null)
					return;
			} catch (TRSException e) {
				// Class creation failures surface to callers as LoadException.
				throw new LoadException(e);
			}
			// Keys are data source types, so a later configuration of the same type replaces the
			// earlier configurator.
			configuratorMap.put(dsConfiguration.getType(), configurator);
		}
	}

	/**
	 * Singleton method for accessing instance.
	 * 
	 * @param configuration The loaded configuration of API.
	 * @return the single configurator manager
	 */
	public static DSConfiguratorManager getInstance(AltairConfiguration configuration) {
		// Only the configuration given on the first call builds the map. Arguments to later calls
		// are ignored.
		if (dsConfigurator == null)
			dsConfigurator = new DSConfiguratorManager(configuration);
		return dsConfigurator;
	}

	/**
	 * Gives access to whole configurator map
	 * 
	 * @return map of configurators associated with each data source type
	 */
	public Map<String, IDataSourceConfigurator> getConfiguratorMap() {
		return configuratorMap;
	}

	/**
	 * Gives access to a configurator.
	 * 
	 * @param type
	 *            the type of data source associated with the configurator
	 * @return the data source configurator associated with the data source type
	 */
	public IDataSourceConfigurator getConfigurator(String type) {
		// Returns null when no configurator was loaded for the type.
		return configuratorMap.get(type);
	}
}
