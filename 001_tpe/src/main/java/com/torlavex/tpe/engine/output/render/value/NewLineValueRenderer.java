/*
 * Emits a line break as an empty begin/end new-line pair on the driver; the token's value and
 * format are ignored.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

public class NewLineValueRenderer extends BaseValueRenderImpl {

    /**
     * Created once per instance and passed to every line break in place of the token's format.
     */
    private FormatInfo fi;

    public NewLineValueRenderer() {
        super();
        fi = new FormatInfo();

    }
    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        driverProxy.beginNewLine(fi);
        driverProxy.endNewLine(fi);
    }
}
