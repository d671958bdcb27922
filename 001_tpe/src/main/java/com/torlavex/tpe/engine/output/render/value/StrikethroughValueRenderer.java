/*
 * Renders a value struck through by delegating to the manager's default renderer inside a
 * beginText/endText pair. When the token keeps source formatting, a strikethrough flag is merged
 * into the format; otherwise the token's format passes through unchanged.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;

public class StrikethroughValueRenderer extends BaseValueRenderImpl
{	
	public void render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager rManager)
	{
		FormatInfo format = token.getFormat();
		if (token.keepSourceFormatting())
				format = RendererUtils.mergeFormatInfo(token.getFormat(),"strikethrough","strikethrough", "true");
				
		// The default renderer receives only a token, so the merged format travels in a new token
		// with the same value, metadata and source context.
		RenderToken newtoken = new RenderToken(token.getValue(),format,token.getMetadata(),token.getSourceContext());
		
		driverProxy.beginText(format);
		rManager.getDefaultRenderer().render(newtoken, driverProxy, rManager);
		driverProxy.endText(format);
		
			
	}
}
