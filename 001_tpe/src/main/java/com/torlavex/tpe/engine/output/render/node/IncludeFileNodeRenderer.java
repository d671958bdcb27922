/*
 * Renders include-file nodes within the driver's beginIncludeFile and endIncludeFile calls.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;

public class IncludeFileNodeRenderer extends NodeRendererImpl {

	public void begin(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.beginIncludeFile(format);
	}
	public void end(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.endIncludeFile(format);
	}
	/**
	 * Gives putIncludeFile the token's raw value, null as the middle argument, and the format,
	 * bypassing value renderers; always returns true.
	 */
	public boolean render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {
		driverProxy.putIncludeFile(token.getValue().getRawValue(), null, token.getFormat());
		return true;
	}

}
