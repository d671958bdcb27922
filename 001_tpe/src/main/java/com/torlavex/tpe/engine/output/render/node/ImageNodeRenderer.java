/*
 * Renders an image node as one unit. Image size limits are resolved from the format or report
 * metadata and copied into a format copy. The driver then gets beginImage, putImage and endImage
 * inside render rather than in begin and end.
 */
package com.torlavex.tpe.engine.output.render.node;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;
import com.torlavex.tpe.engine.output.render.value.ValueRendererManager;
import com.torlavex.tpe.report.api.AltairMetadata;

public class ImageNodeRenderer extends NodeRendererImpl {

	public ImageNodeRenderer() {
		
	}
	/**
	 * Looks up "image max width" and "image max height" with "global" fallback; a missing property
	 * or null raw value becomes "", so the returned size feature always holds both properties.
	 */
	private Feature makeSizeFeature(FormatInfo format, AltairMetadata metadata) {
		Property propwidth = RendererUtils.getProperty(format, metadata, "image max width","global");
		Property propheight = RendererUtils.getProperty(format, metadata, "image max height","global");
		String maxWidth = "";
		if (propwidth != null) {
			maxWidth = propwidth.getValue().getRawValue();
		}
		if (maxWidth == null) {
			maxWidth = "";
		}
		String maxHeight = "";
		if (propheight != null) {
			maxHeight = propheight.getValue().getRawValue();
		}
		if (maxHeight == null) {
			maxHeight = "";
		}

		Feature size = new Feature(null,"size");
		size.addProperty(PropertyUtils.makeProperty("image max width","", maxWidth));
		size.addProperty(PropertyUtils.makeProperty("image max height","", maxHeight));
		return size;
	}

	// The image is opened and closed as a whole in render().
	public void begin(String tag, FormatInfo format,IOutputDriver driverProxy) {
	}
	public void end(String tag, FormatInfo format,IOutputDriver driverProxy) {
	}
	/**
	 * Writes both limits into fi, obtained from copyFormatInfo, and uses that same fi for all
	 * three driver calls in open, put, close order.
	 */
	public boolean render(RenderToken token, IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {
		Feature size = makeSizeFeature(token.getFormat(), token.getMetadata());
		FormatInfo fi = token.getFormat().copyFormatInfo();
		RendererUtils.copyProperty(fi, size, "image max width");
		RendererUtils.copyProperty(fi, size, "image max height");
		driverProxy.beginImage(fi);
		driverProxy.putImage(token.getValue().getRawValue(), fi);
		driverProxy.endImage(fi);
		return true;
	}
}
