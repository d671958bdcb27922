/*
 * Writes an image value to the driver, passing the value's raw text as the image reference and
 * limiting its size by the max width and height settings.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;
import com.torlavex.tpe.report.api.AltairMetadata;

public class ImageValueRenderer extends BaseValueRenderImpl {

    /**
     * Looks up each limit through RendererUtils.getProperty from the format and metadata with
     * scope global; a missing property or null raw value becomes an empty string, so the size
     * feature always holds both properties.
     */
    private Feature makeSizeFeature(FormatInfo format,AltairMetadata metadata) {

        Property propwidth = RendererUtils.getProperty(format, metadata,"image max width","global");
        Property propheight = RendererUtils.getProperty(format, metadata,"image max height","global");

        String maxWidth = "";

        if ( propwidth != null ) {
            maxWidth = propwidth.getValue().getRawValue();
        }
        if ( maxWidth == null ) maxWidth = "";

        String maxHeight = "";

        if ( propheight != null ) {
            maxHeight = propheight.getValue().getRawValue();
        }
        if ( maxHeight == null ) maxHeight = "";


        Feature size = new Feature(null, "size");
        size.addProperty(PropertyUtils.makeProperty("image max width","",maxWidth));
        size.addProperty(PropertyUtils.makeProperty("image max height","",maxHeight));

        return size;
    }

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueNodeRenderer) {

        Feature size = makeSizeFeature(token.getFormat(),token.getMetadata());

        // The limits are copied into the FormatInfo returned by copyFormatInfo, and the image
        // bracket uses that object rather than the token's format.
        FormatInfo fi = token.getFormat().copyFormatInfo();
        RendererUtils.copyProperty(fi,size,"image max width");
        RendererUtils.copyProperty(fi,size,"image max height");

        driverProxy.beginImage(fi);
        driverProxy.putImage(token.getValue().getRawValue(),fi);
        driverProxy.endImage(fi);
    }


    /**
     * The plain-text form appends the marker <image> to the default renderer's text.
     */
    public String render(Value value, ValueRendererManager valueRendererManager) {
        return super.render(value,valueRendererManager)+"<image>";
    }


}
