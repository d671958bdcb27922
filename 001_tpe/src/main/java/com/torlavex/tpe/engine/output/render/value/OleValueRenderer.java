/*
 * Sends an OLE value's raw content and format straight to the driver's putOle. Its string form is
 * the base class's text followed by the marker "<OLE>".
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public class OleValueRenderer extends BaseValueRenderImpl
{	
	public void render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager rManager)
	{
		driverProxy.putOle(token.getValue().getRawValue(),token.getFormat());
	}
	public String render(Value value, ValueRendererManager valueRendererManager)
	{
		return super.render(value, valueRendererManager)+"<OLE>";
	}
}
