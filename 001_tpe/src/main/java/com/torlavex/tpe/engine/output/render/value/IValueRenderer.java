/*
 * Contract for value renderers: one form returns a value's plain text, the other writes it through
 * an output driver, both taking the manager for looking up child renderers.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public interface IValueRenderer {

    public String render(Value value, ValueRendererManager valueRendererManager);

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager);

}
