/*
 * Opens and closes a table of tables on the output driver: begin and end each pass the node's
 * format straight through, and end closes what begin opened.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;

public class TotNodeRenderer extends NodeRendererImpl {

    public void begin(String typename, FormatInfo format,
            IOutputDriver driverProxy) {
        IOutputDriver d=driverProxy;
        d.beginTableOfTables(format);
    }

    public void end(String typename, FormatInfo format,
            IOutputDriver driverProxy) {
        IOutputDriver d=driverProxy;
        d.endTableOfTables(format);
    }
}
