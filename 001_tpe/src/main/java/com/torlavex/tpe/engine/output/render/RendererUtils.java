/*
 * Static helpers that build renderer formats: they merge one setting into a format copy, copy
 * properties between features, and resolve a property with fallback to report metadata.
 */
package com.torlavex.tpe.engine.output.render;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.report.api.AltairMetadata;

public class RendererUtils {
	
	/**
	 * Works on the result of source.copyFormatInfo(), not on source: a property found deep in it
	 * gets Value("", fmtval), otherwise a new property with that value is added.
	 */
	public static FormatInfo mergeFormatInfo(FormatInfo source, String fmtfeat, String fmtprop, String fmtval) {
		FormatInfo format = (FormatInfo)source.copyFormatInfo();
		Property prop = PropertyUtils.findPropertyDeep(format, fmtprop);
		if (prop == null) {
			format.addProperty(PropertyUtils.makeProperty(fmtprop, "", fmtval));
		} else {
			Value valTrue = new Value("", fmtval);
			prop.setValue(valTrue);
		}
		return format;
	}
	/**
	 * Does nothing when src lacks the property; dst gets the property created on demand, then
	 * receives src's Value object.
	 */
	public static void copyProperty(Feature dst, Feature src, String name) {
		Property propsrc = PropertyUtils.findPropertyDeep(src, name);
		if (propsrc == null) {
			return;
		}
		Property propdst = PropertyUtils.findPropertyDeep(dst, name);
		if (propdst == null) {
			propdst = PropertyUtils.makeProperty(name,null,null);
			dst.addProperty(propdst);
		}
		propdst.setValue(propsrc.getValue());
	}
	/**
	 * The format's non-empty raw value wins, else globalValue is used; when that is "global" the
	 * metadata's property is returned, e.g. an empty format value with "global" reads metadata,
	 * while a format value "source" returns the format's own property.
	 */
	public static Property getProperty(FormatInfo format, AltairMetadata metadata, String property, String globalValue) {
		String propval = null;
		Property prop = PropertyUtils.findPropertyDeep(format, property);
		if (prop != null) {
			propval = prop.getValue().getRawValue();
		}
		if (propval == null || propval.isEmpty()) {
			propval = globalValue;
		}
		if (propval.equals("global")) {
			prop = metadata.getProperty(property);
		} 		
		return prop;
	}
}
