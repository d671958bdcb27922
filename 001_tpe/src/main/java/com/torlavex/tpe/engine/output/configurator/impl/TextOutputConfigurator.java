/*
 * Supplies Text output properties and checks them: configure copies the properties of each output
 * configuration whose type equals "Text" into the given output, and validate lists the required
 * declared properties that the caller's output carries with an empty raw value.
 */
package com.torlavex.tpe.engine.output.configurator.impl;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.engine.output.configurator.IOutputConfigurator;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairOutput;

public class TextOutputConfigurator implements IOutputConfigurator
{

    /* (non-Javadoc)
     * @see com.torlavex.tpe.engine.output.configurator.IOutputConfigurator#configure(com.torlavex.tpe.report.api.AltairOutput, com.torlavex.tpe.report.api.AltairConfiguration)
     */
    public void configure(AltairOutput output, AltairConfiguration config)
    {
        OutputConfiguratorImpl.configure(output, config, "Text");
    }

    /* (non-Javadoc)
     * @see com.torlavex.tpe.engine.output.configurator.IOutputConfigurator#validate(com.torlavex.tpe.report.api.AltairOutput, com.torlavex.tpe.report.api.AltairConfiguration)
     */
    public Feature validate(AltairOutput output, AltairConfiguration config)
    {
        Feature result = new Feature();

        // validate builds its own declared list through configure, so it reads config and does not
        // add anything to output.
        AltairOutput outConfig = new AltairOutput();
        this.configure(outConfig, config);

        for (String propName : outConfig.getProperties())
        {
            Property prop = outConfig.getProperty(propName);
            boolean propSetOk = false;

            if (prop.isRequired())
            {
                // Reached only for required properties; the caller's output is scanned in full for
                // a property of the same name.
                for (String confPropName : output.getProperties())
                {
                    Property confProp = output.getProperty(confPropName);
                    if (confProp.getName().equals(propName))
                    {
                        // The first same-named entry with raw value "" ends the scan, and the
                        // property then goes into result once.
                        if (confProp.getValue().getRawValue().equals(""))
                        {
                            propSetOk = true;
                            break;
                        }
                    }
                }

                if (propSetOk) //TODO: This needs to be !propSetOk after fix is done at UI
                {
                    result.addProperty(prop);
                }
            }
        }
        return result;
    }
}
