/*
 * A Feature for format information; copyFormatInfo returns a new FormatInfo that the inherited
 * copyFeatures fills from this one.
 */
package com.torlavex.tpe.common.template.model;

import com.torlavex.tpe.common.data.Feature;

public class FormatInfo extends Feature {

	public FormatInfo(){
		super();
	}
	
	public FormatInfo copyFormatInfo(){
		FormatInfo newFormatInfo = new FormatInfo();
		copyFeatures(this, newFormatInfo);
		return newFormatInfo;
	}
	
}
