/*
 * Fixed version strings for templates and document specifications; the current and default values
 * are all 1.0.
 */
package com.torlavex.tpe.common.defs;

public class BuildInfo {

	public static final String DEFAULT_TEMPLATE_VERSION = "1.0";
	
	public static final String DEFAULT_DOCSPEC_VERSION = "1.0";
	
	public static final String TEMPLATE_VERSION = "1.0";

	public static final String DOCSPEC_VERSION = "1.0";
	
}
