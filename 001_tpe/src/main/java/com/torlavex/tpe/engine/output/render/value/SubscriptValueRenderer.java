/*
 * Renders a value as subscript by wrapping the manager's default renderer in a beginText/endText
 * pair. When the token keeps source formatting, subscript is set on the font feature of the
 * format; otherwise the original format is used.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;

public class SubscriptValueRenderer extends BaseValueRenderImpl {
	public void render(RenderToken token, IOutputDriver driverProxy,
			ValueRendererManager rManager) {

		FormatInfo format = token.getFormat();
		if ( token.keepSourceFormatting() )
			format = RendererUtils.mergeFormatInfo(token.getFormat(), "font",
					"subscript", "true");

		// The default renderer reads its format from the token, so the merged format is carried in
		// a new token.
		RenderToken newtoken = new RenderToken(token.getValue(), format, token
				.getMetadata(), token.getSourceContext());

		driverProxy.beginText(format);
		rManager.getDefaultRenderer().render(newtoken, driverProxy, rManager);
		driverProxy.endText(format);
	}
}
