/*
 * Renders a list by wrapping the default rendering of the token in a list bracket, defaulting its
 * numbering style to bullet.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public class ListValueRenderer extends BaseValueRenderImpl {

    private static final String LIST_NUMBERING_STYLE = "numbering style";

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        // Default to bullet numbering when no numbering style is set

        FormatInfo fi = token.getFormat();

        // findPropertyDeep searches the format for an existing numbering style; only when none is
        // found is a bullet property added to the FormatInfo the token returned, which beginList
        // then receives.
        Property numbering = PropertyUtils.findPropertyDeep(fi,LIST_NUMBERING_STYLE);

        if ( numbering == null ) {
            numbering = PropertyUtils.makeProperty(LIST_NUMBERING_STYLE,"","bullet");
            fi.addProperty(numbering);
        }

        driverProxy.beginList(token.getFormat());

        valueRendererManager.getDefaultRenderer().render(
            token,
            driverProxy,
            valueRendererManager);

        driverProxy.endList(token.getFormat());
    }
}
