/*
 * Writes a value's raw content as one text run: beginText, putText and endText all get the token's
 * format, so the driver sees a balanced pair.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public class SimpleValueRenderer extends BaseValueRenderImpl
{	
	public void render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager rManager)
	{
		driverProxy.beginText(token.getFormat());
		driverProxy.putText(token.getValue().getRawValue(),token.getFormat());
		driverProxy.endText(token.getFormat());
	}
}
