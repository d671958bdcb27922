/*
 * Copies the input properties configured for one data source type onto a data source; every input
 * configuration whose type equals dstype contributes all its properties, and nothing is added
 * without an input configuration.
 */
package com.torlavex.tpe.engine.load.ds.configurator;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairInputDSConfiguration;

public class ConfiguratorImpl {

	public static void configure(AltairDataSource ds,
			AltairConfiguration configuration, String dstype) {
		if (configuration.getInputConfig() == null)
			return;
		for (AltairInputDSConfiguration dsConfiguration : configuration
				.getInputConfig().getDSConfigurations()) {
			if (dsConfiguration.getType().equals(dstype)) {
				for (String propName : dsConfiguration.getProperties()) {
					Property prop = dsConfiguration.getProperty(propName);
					Property clone = null;

					// The copy keeps the name and raw value and gets an empty second argument; its
					// flags and type follow below.
					clone = PropertyUtils
							.makeProperty(prop.getName(), "", prop.getValue().getRawValue()); //$NON-NLS-1$


					clone.setRequired(prop.isRequired());
					clone.setEditable(prop.isEditable());
					clone.setVisible(prop.isVisible());
					clone.setType(prop.getType());
					ds.addProperty(clone);

				}
			}
		}

	}
}
