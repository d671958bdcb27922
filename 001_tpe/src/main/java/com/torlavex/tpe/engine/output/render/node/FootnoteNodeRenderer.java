/*
 * Renders footnote nodes, with their content placed between the driver's beginFootnote and
 * endFootnote.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;

public class FootnoteNodeRenderer extends NodeRendererImpl {

	public void begin(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.beginFootnote(format);
	}
	public void end(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.endFootnote(format);
	}
	/**
	 * Passes the token's raw value and format directly to putFootnote, bypassing lookup of a value
	 * renderer by tag; always returns true.
	 */
	public boolean render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {
		driverProxy.putFootnote(token.getValue().getRawValue(), token.getFormat());
		return true;
	}
}
