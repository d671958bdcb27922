/*
 * Renders a value made of child values, each through the renderer registered for its tag, and then
 * the value's own content. The string form joins the children's text and the content; the driver
 * form gives each child a token that inherits the parent's format, metadata and source context.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.resources.Messages;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class CompositeValueRenderer implements IValueRenderer {

    public CompositeValueRenderer() {
        super();
    }

    /**
     * Example: children rendering to "a" and "b" with content "c" give "abc"; a value with no
     * children and no content gives "".
     */
    public String render(Value value, ValueRendererManager valueRendererManager) {
        String result = "";

        for ( Iterator i = value.getValues().iterator(); i.hasNext(); ) {
            Value childvalue = (Value) i.next();
            IValueRenderer renderer =
                valueRendererManager.getValueRenderer(childvalue.getTag());
            // Unlike the driver form, a missing renderer here falls back to the default without
            // logging.
            if ( renderer == null ) {
                renderer =
                    valueRendererManager.getDefaultRenderer();
            }

            result += renderer.render(childvalue,valueRendererManager);
        }

        if ( value.getContent() != null ) {
            result += value.getContent().toString();
        }

        return result;
    }

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        for ( Iterator i = token.getValue().getValues().iterator(); i.hasNext(); ) {
            Value childvalue = (Value) i.next();
            IValueRenderer renderer =
                valueRendererManager.getValueRenderer(childvalue.getTag());
            if ( renderer == null ) {
                // A tag with no registered renderer is logged as an error and then rendered by the
                // default renderer.
                Logger.getLogger(getClass()).error(
                    Messages.getInstance().getMessage("output.error.render_not_found",new String[]{childvalue.getTag()}));
                renderer =
                    valueRendererManager.getDefaultRenderer();
            }

            RenderToken childtoken = new RenderToken(childvalue,
                    token.getFormat(),
                    token.getMetadata(),
                    token.getSourceContext());

            renderer.render(
                    childtoken,
                    driverProxy,
                    valueRendererManager);
        }
        // The raw value is written after all children; with no content and no children an empty
        // text is still put, so the driver always gets at least one text call.
        if ( token.getValue().getContent() != null ) {
            driverProxy.putText(token.getValue().getRawValue(),token.getFormat());
        } else if ( token.getValue().getValues().size() == 0 ) {
            // If there is no content and no values
            driverProxy.putText("",token.getFormat());
        }
    }

}
