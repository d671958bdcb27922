package com.torlavex.tpe.common.config;

import com.torlavex.tpe.common.data.Feature;

/**
 * Adds nothing to Feature; the id and tag go straight to the Feature constructor.
 */
public class Configuration extends Feature{
	/**
	 * Constructor for a configuration
	 * 
	 * @param id the identifier of the feature
	 * @param tag The basic (or main) tag of the annotation  
	 */
	public Configuration( String id, String tag ) {
		super(id, tag);
	}
}
