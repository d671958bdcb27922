/*
 * Wraps the default rendering of the same token in an indent bracket on the driver, using the
 * token's format for both ends.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public class IndentValueRenderer extends BaseValueRenderImpl {

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        driverProxy.beginIndent(token.getFormat());

        valueRendererManager.getDefaultRenderer().render(
            token,
            driverProxy,
            valueRendererManager);

        driverProxy.endIndent(token.getFormat());
    }
}
