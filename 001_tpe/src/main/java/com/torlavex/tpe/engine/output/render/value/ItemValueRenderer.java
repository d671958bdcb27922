/*
 * Renders a list item by wrapping the default rendering of the same token in a list-detail bracket
 * on the driver, with the token's format at both ends.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public class ItemValueRenderer extends BaseValueRenderImpl {

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        driverProxy.beginListDetail(token.getFormat());

        valueRendererManager.getDefaultRenderer().render(
            token,
            driverProxy,
            valueRendererManager);

        driverProxy.endListDetail(token.getFormat());
    }
}
