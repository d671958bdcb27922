/*
 * Sends an RTF value's raw content to the driver as text in the token's format, without the
 * beginText/endText pair that the plain renderer adds.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public class RTFValueRenderer extends BaseValueRenderImpl
{	
	public void render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager rManager)
	{
		driverProxy.putText(token.getValue().getRawValue(),token.getFormat());
	}
}
