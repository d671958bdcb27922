/*
 * Maps a field node onto the driver: begin opens a field and end closes it, and content goes
 * through inherited rendering.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;

public class FieldNodeRenderer extends NodeRendererImpl {

	public void begin(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.beginField(format);
	}
	public void end(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.endField(format);
	}
}
