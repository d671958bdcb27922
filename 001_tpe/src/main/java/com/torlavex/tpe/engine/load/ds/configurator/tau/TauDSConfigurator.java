/*
 * Configures Tau data sources from the configuration under the Tau key through ConfiguratorImpl.
 * validate fills a reference data source the same way and returns a Feature of the required
 * reference properties whose value is empty in the given data source.
 */
package com.torlavex.tpe.engine.load.ds.configurator.tau;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.engine.load.ds.configurator.ConfiguratorImpl;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;

public class TauDSConfigurator implements IDataSourceConfigurator
{
	private static final String Tau = "Tau"; //$NON-NLS-1$

	@Override
	public void configure(AltairDataSource ds, AltairConfiguration configuration)
	{
		ConfiguratorImpl.configure(ds, configuration,Tau);		
	}
	
	@Override
	public Feature validate(AltairDataSource dataSource, AltairConfiguration configuration)
	{
		Feature result = new Feature();
		AltairDataSource dsConfiguration = new AltairDataSource();
		configure(dsConfiguration, configuration);
		for (String propName : dsConfiguration.getProperties())
		{
			Property prop = dsConfiguration.getProperty(propName);
			boolean propSetOk = false;
			if (prop.isRequired())
			{
				// A required property absent from the given data source is not reported here. Only
				// a matching entry with an empty raw value adds it, and the break stops at the
				// first such match.
				for (String confPropName : dataSource.getProperties())
				{
					Property confProp = dataSource.getProperty(confPropName);
					if (confProp.getName().equals(propName))
					{
						if (confProp.getValue().getRawValue().equals(""))
						{
							propSetOk = true;
							break;
						}
					}
				}
				if (propSetOk)
				{
					result.addProperty(prop);
				}
			}
		}
		return result;
	}

}
