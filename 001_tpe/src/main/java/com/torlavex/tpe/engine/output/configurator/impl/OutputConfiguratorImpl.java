package com.torlavex.tpe.engine.output.configurator.impl;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfiguration;

/**
 * Shared helper that copies one type's configured properties into an output, for the per-type
 * configurators.
 */
public class OutputConfiguratorImpl
{

    /**
     * Configure the passed in output object using the information from the
     * AltairConfiguration object.  Only the properties for the indicated type of output are
     * configured.
     * @param output the output object to be configured
     * @param config the AltairConfiguration object with output configurations
     * @param type the type of output (PDF, Word, Html, Text)
     */
    public static void configure(AltairOutput output,
                                 AltairConfiguration config,
                                 String type)
    {
        // With no output configuration the output is left unchanged; config itself must be
        // non-null.
        if (config.getOutputConfig() == null)
            return;
        // Every entry of the matching type contributes, in the order the configuration returns
        // them.
        for (AltairOutputConfiguration outputConfiguration : config.getOutputConfig().getOutputConfigurations())
        {
            // if the output is not of needed type continue
            if (!outputConfiguration.getType().equals(type))
            {
                continue;
            }
            for (String propName : outputConfiguration.getProperties())
            {
                Property source = outputConfiguration.getProperty(propName);
                Property property = PropertyUtils.clone(source);
                output.addProperty(property);
            }
        }
    }
}
