/*
 * Windows variant of the DOORS configurator: configure applies the DOORS defaults through
 * ConfiguratorImpl and then, when those defaults define doors_home, replaces its value with an
 * executable path built from a directory read by RegUtils. validate fills a reference data source
 * through this configure and applies the same new_instance and module_id rules as
 * DoorsDSConfigurator, returning a Feature of the reference properties that are missing or empty
 * in the given data source.
 */
package com.torlavex.tpe.engine.load.ds.configurator.doors;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.RegUtils;
import com.torlavex.tpe.engine.load.ds.configurator.ConfiguratorImpl;
import com.torlavex.tpe.engine.load.ds.configurator.IDataSourceConfigurator;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;

public class DoorsDSConfiguratorWin implements IDataSourceConfigurator
{
	private static final String DOORS = "DOORS"; //$NON-NLS-1$

	@Override
	public void configure(AltairDataSource ds, AltairConfiguration configuration)
	{
		ConfiguratorImpl.configure(ds, configuration,DOORS);
		// The registry lookup runs only when the defaults include doors_home; otherwise the data
		// source stays as ConfiguratorImpl left it.
		Property prop = ds.getProperty("doors_home");
		if (prop != null) {
			String KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Torlavex\\DOORS\\9.1";
			String VALUE = "InstallationDirectory";
			String doorshome = RegUtils.readValue(KEY, VALUE);
			// An empty read leaves the configured doors_home value untouched.
			if (!doorshome.isEmpty()) {
				// A directory read as C:\Tools\ becomes C:\Tools\\bin\doors.exe here, and the
				// replace below turns the doubled separator back into one.
				doorshome = doorshome + "\\bin\\doors.exe";
				// Collapse doubled backslashes into single ones.
				doorshome = doorshome.replace("\\\\", "\\");
				prop.setValue(new Value("",doorshome));
			}
		}
	}

	@Override
	public Feature validate(AltairDataSource dataSource, AltairConfiguration configuration)
	{
		Feature result = new Feature();
		AltairDataSource dsConfiguration = new AltairDataSource();
		// Because this configure also does the registry lookup, building the reference here reads
		// the registry on every validation call.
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
			// Only a value Boolean.valueOf accepts as true, "true" in any case, selects the branch
			// that checks every required property.
			if (Boolean.valueOf(newInstanceProp.getValue().getRawValue()))
			newInstanceState = true;
		}
		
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
									// With module_id set, an empty URI is skipped rather than
									// reported; with both empty, URI is added.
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

				// Parsed as (required and name) or URI, so URI is checked even when it is not
				// marked required.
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
