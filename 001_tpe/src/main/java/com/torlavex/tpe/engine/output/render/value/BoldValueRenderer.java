/*
 * Renders a bold value by wrapping the default renderer's output in a text bracket on the driver.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;

public class BoldValueRenderer extends BaseValueRenderImpl {

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        FormatInfo format = token.getFormat();
        // Bold is merged into the font only when the token keeps source formatting; otherwise only
        // the text bracket is added.
        if ( token.keepSourceFormatting() ) {
            format=RendererUtils.mergeFormatInfo(token.getFormat(), "font", "bold", "true");
        }


        // The children are rendered from a new token carrying the merged format, so they inherit
        // bold.
        RenderToken newtoken = new RenderToken(token.getValue(),format,token.getMetadata(),
                                               token.getSourceContext());

        driverProxy.beginText(format);

        valueRendererManager.getDefaultRenderer().render(
                newtoken,
                driverProxy,
                valueRendererManager);

        driverProxy.endText(format);
    }
}
