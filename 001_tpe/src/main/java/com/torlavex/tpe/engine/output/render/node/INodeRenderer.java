/*
 * Contract for rendering one template node: begin and end bracket its output on the driver, and
 * render emits a token's value and reports the outcome as a boolean.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;

public interface INodeRenderer {
	void begin(String tag, FormatInfo format,IOutputDriver driverProxy);
	void end(String tag, FormatInfo format,IOutputDriver driverProxy);
	boolean render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager valueRendererManager);
}
