/*
 * Configures and checks DOORS data sources: configure fills a data source from the configuration
 * under the DOORS key through ConfiguratorImpl, and validate builds such a reference data source
 * and compares the caller's data source against it. The returned Feature holds the reference
 * properties that are missing or empty in the caller's data source, and which checks apply depends
 * on the new_instance flag and on whether module_id is set.
 */
package com.torlavex.tpe.engine.load.ds.configurator.doors;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.engine.load.ds.configurator.ConfiguratorImpl;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;

public class DoorsDSConfigurator implements IDataSourceConfigurator
{
	private static final String DOORS = "DOORS"; //$NON-NLS-1$

	@Override
	public void configure(AltairDataSource ds, AltairConfiguration configuration)
	{
		ConfiguratorImpl.configure(ds, configuration,DOORS);		
	}

	@Override
	public Feature validate(AltairDataSource dataSource, AltairConfiguration configuration)
	{
		Feature result = new Feature();
		AltairDataSource dsConfiguration = new AltairDataSource();
		// A fresh data source is filled with the configured defaults, so its properties and their
		// required flags become the list to check against.
		configure(dsConfiguration, configuration);
		boolean newInstanceState = false;
		boolean existsModuleId = false;
		Property newInstanceProp = dataSource.getProperty("new_instance");
		Property moduleIdProp = dataSource.getProperty("module_id");
		
		if (moduleIdProp != null){
			if (!moduleIdProp.getValue().getRawValue().equals("")){
				existsModuleId = true;
			}
		}
		
		if (newInstanceProp != null){
			// Boolean.valueOf ignores case, so "TRUE" counts as true; any other text, empty
			// included, leaves the new-instance branch off.
			if (Boolean.valueOf(newInstanceProp.getValue().getRawValue()))
			newInstanceState = true;
		}
		
		// For a new instance every required property is checked; otherwise only name (when
		// required) and URI are.
		if (newInstanceState){
			for (String propName : dsConfiguration.getProperties())
			{
				Property prop = dsConfiguration.getProperty(propName);
				boolean propSetOk = false;
				boolean found = false;
				if (prop.isRequired())
				{
						for (String confPropName : dataSource.getProperties())
						{
							Property confProp = dataSource.getProperty(confPropName);
							if (confProp.getName().equals(propName))
							{
								found = true;
							}
							if (confProp.getName().equals(propName))
							{
								if (confProp.getValue().getRawValue().equals(""))
								{
									// An empty URI is reported only when module_id is empty too.
									// With module_id "7", an empty URI is skipped, found stays
									// true and nothing is added.
									if (prop.getName().equals("URI")){
										if (!existsModuleId){
											propSetOk = true;
											break;
										}
										else
										{
											continue;
										}
									}
									propSetOk = true;
									break;
								}
							}
						}
						if (propSetOk)
						{
							result.addProperty(prop);
						}
						// Required properties missing from the data source are reported as well.
						else if (found == false)
						{
							result.addProperty(prop);
						}
				}
			}
			
		}
		else
		{
			for (String propName : dsConfiguration.getProperties())
			{
				Property prop = dsConfiguration.getProperty(propName);
				boolean propSetOk = false;
				boolean found = false;

				// The && binds tighter than ||, so this holds for a required name property, or for
				// a URI property whatever its required flag.
				if ((prop.isRequired()) && (propName.equals("name")) ||	(propName.equals("URI")))
				{
					for (String confPropName : dataSource.getProperties())
					{
						Property confProp = dataSource.getProperty(confPropName);
						if (confProp.getName().equals(propName))
						{
							found = true;
						}
						if (confProp.getName().equals(propName))
						{
							if (confProp.getValue().getRawValue().equals(""))
							{
								if (prop.getName().equals("URI")){
									if (!existsModuleId){
										propSetOk = true;
										break;
									}
									else
									{
										continue;
									}
								}
								propSetOk = true;
								break;
							}
						}
					}
					if (propSetOk)
					{
						result.addProperty(prop);
					}
					// Required properties missing from the data source are reported as well.
					else if (found == false)
					{
						result.addProperty(prop);
					}
				}
			}
		}
		return result;
	}

}
