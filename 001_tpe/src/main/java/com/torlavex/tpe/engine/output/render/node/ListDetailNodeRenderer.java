/*
 * Maps a list detail node onto the driver: begin opens it and end closes it, while rendering is
 * inherited.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;

public class ListDetailNodeRenderer extends NodeRendererImpl {

	public void begin(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.beginListDetail(format);
	}
	public void end(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.endListDetail(format);
	}
}
