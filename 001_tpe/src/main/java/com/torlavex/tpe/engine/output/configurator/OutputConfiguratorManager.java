/*
 * Builds, once per process, a map from output type name to an IOutputConfigurator instance created
 * from the "implementation" property of each output configuration, and hands out that map or
 * single entries by type. getInstance creates the shared instance on its first call, and the
 * constructor loads the map; every later call returns that same instance and ignores the
 * configuration it is given.
 */
package com.torlavex.tpe.engine.output.configurator;

import com.torlavex.tpe.common.utils.ClassFactory;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.load.LoadException;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairOutputConfiguration;
import com.torlavex.tpe.report.api.AltairOutputConfigurator;

import java.util.HashMap;
import java.util.Map;

public class OutputConfiguratorManager
{

    /** The singleton instance **/
    public static OutputConfiguratorManager manager = null;

    /** The configurator map **/
    private Map<String, IOutputConfigurator> configurators = new HashMap<String, IOutputConfigurator>();

    /**
     * Hidden constructor
     * 
     * @param configuration
     */
    private OutputConfiguratorManager(AltairConfiguration configuration)
    {
        loadConfiguratorMap(configuration);
    }

    /**
     * Loads the configurators from the configuration and maps it to the output
     * type (That it can handle)
     * 
     * @param configuration
     */
    private void loadConfiguratorMap(AltairConfiguration configuration)
    {
        // A null configuration, or one without an output section, leaves the map empty, so
        // getConfigurator then returns null for every type.
        if (configuration == null || configuration.getOutputConfig() == null)
        {
            return;
        }
        for (AltairOutputConfiguration outputConfiguration : configuration.getOutputConfig().getOutputConfigurations())
        {
            AltairOutputConfigurator configurator = outputConfiguration.getConfigurator();
            String configuratorImplementation = configurator.getProperty(
                    "implementation").getValue().getRawValue();

            ClassFactory<IOutputConfigurator> factory = new ClassFactory<IOutputConfigurator>();

            IOutputConfigurator configuratorInstance = null;
            try
            {
                configuratorInstance = factory.createInterfaceInst(
                        IOutputConfigurator.class, configuratorImplementation);
                // When ClassFactory returns null the entry is skipped and that type gets no
                // configurator; a TRSException instead aborts loading as an unchecked
                // LoadException.
                if (configuratorInstance == null)
                {
                    continue;
                }
            }
            catch (TRSException e)
            {
                throw new LoadException(e);
            }
            // Keyed by output type, so a second configuration with the same type replaces the
            // earlier instance.
            configurators.put(outputConfiguration.getType(),
                    configuratorInstance);
        }
    }

    /**
     * Gets an instance configured for a particular configuration
     * 
     * @param configuration
     * @return
     */
    public static OutputConfiguratorManager getInstance(
            AltairConfiguration configuration)
    {
        if (manager == null)
        {
            manager = new OutputConfiguratorManager(configuration);
        }
        return manager;
    }

    /**
     * Gets the configurators
     * 
     * @return
     */
    public Map<String, IOutputConfigurator> getConfigurators()
    {
        return configurators;
    }

    /**
     * Gets the configurator for a specific type
     * 
     * @param type
     * @return
     */
    public IOutputConfigurator getConfigurator(String type)
    {
        return configurators.get(type);
    }
}
