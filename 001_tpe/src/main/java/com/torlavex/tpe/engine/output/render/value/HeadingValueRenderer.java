/*
 * Renders a value as a paragraph; when it carries a level attribute and keeps source formatting,
 * the trimmed level becomes the paragraph's style name.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;

import java.util.Iterator;

public class HeadingValueRenderer extends BaseValueRenderImpl {

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        String level = null;

        // The last level attribute wins.
        for (Iterator i = token.getValue().getAttributes().iterator(); i.hasNext(); ) {
            Property property = (Property) i.next();
            if (property.getName().equals("level")) {
                level = property.getValue().getRawValue();
            }
        }

        if ( level != null ) {
            // Surrounding whitespace is dropped, so a level of " 2 " sets style name "2".
            String header = level.trim();

            FormatInfo format = token.getFormat();
            // childFormat is taken before the merge, so the contents are rendered with the
            // unmerged format and only the paragraph bracket carries the style name.
            FormatInfo childFormat= format;
            if ( token.keepSourceFormatting() ) {
                // The heading level becomes the paragraph style name
                format=RendererUtils.mergeFormatInfo(token.getFormat(), "font", "style name",header);
            }

            RenderToken newtoken = new RenderToken(token.getValue(), childFormat, token.getMetadata(),token.getSourceContext());
            // Both ends of the paragraph use the same, possibly merged, format.
            driverProxy.beginParagraph(format);

            valueRendererManager.getDefaultRenderer().render(
                newtoken,
                driverProxy,
                valueRendererManager);

            driverProxy.endParagraph(format);
        } else {

            // Not a real header
            driverProxy.beginParagraph(token.getFormat());

            // Without a level, the original token is rendered unchanged inside a plain paragraph.
            valueRendererManager.getDefaultRenderer().render(
                token,
                driverProxy,
                valueRendererManager);

            driverProxy.endParagraph(token.getFormat());
        }
    }
}
