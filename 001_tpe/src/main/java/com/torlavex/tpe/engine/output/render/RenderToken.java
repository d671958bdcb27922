/*
 * Bundles a value with its format, report metadata and source feature for the node and value
 * renderers, and decides whether source formatting is kept; setValue swaps only the value.
 */
package com.torlavex.tpe.engine.output.render;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.report.api.AltairMetadata;

public final class RenderToken {
	private Value value = null;
	private FormatInfo format = null;
	private AltairMetadata metadata = null;
	private Feature sourceContext = null;
	
	private RenderToken() {
		
	}
	/**
	 * Reads "data formatting" through RendererUtils.getProperty, falling back to metadata; a
	 * missing property or null raw value means keep, as do "source" and "mixed", while any other
	 * string returns false.
	 */
	public boolean keepSourceFormatting() {
		Property prop = RendererUtils.getProperty(format, metadata, "data formatting", "global");
		if (prop == null) {
			return true;
		}
		String formatting = prop.getValue().getRawValue();
		if (formatting == null) {
			return true;
		}
		if (formatting.equals("source") || formatting.equals("mixed")) {
			return true;
		}
		return false;
	}
	public RenderToken(Value value, FormatInfo format, AltairMetadata metadata, Feature sourceContext) {
		this.value = value;
		this.format = format;
		this.metadata = metadata;
		this.sourceContext = sourceContext;
	}
	public Value getValue() {
		return value;
	}
	public FormatInfo getFormat() {
		return format;
	}
	public Feature getSourceContext() {
		return sourceContext;
	}
	public void setValue(Value value) {
		this.value = value;
	}
	public AltairMetadata getMetadata() {
		return metadata;
	}
}
