package com.torlavex.tpe.engine.output.configurator;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairOutput;

/**
 * Per-output-type hook. OutputConfiguratorManager instantiates an implementation by the class name
 * held in its "implementation" property.
 */
public interface IOutputConfigurator
{

    /**
     * Writes the configuration
     * @param output
     * @param config
     */
    void configure(AltairOutput output, AltairConfiguration config);

    /**
     * Validates the current configuration
     * @param output
     * @param config
     * @return
     */
    Feature validate(AltairOutput output, AltairConfiguration config);

}
