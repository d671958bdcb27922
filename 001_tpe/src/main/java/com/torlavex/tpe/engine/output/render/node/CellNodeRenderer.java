/*
 * Maps a cell node onto the output driver: begin opens a cell and end closes it, while rendering
 * is inherited.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;

public class CellNodeRenderer extends NodeRendererImpl {

	public void begin(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.beginCell(format);
	}
	public void end(String tag, FormatInfo format,IOutputDriver driverProxy) {
		driverProxy.endCell(format);
	}
}
