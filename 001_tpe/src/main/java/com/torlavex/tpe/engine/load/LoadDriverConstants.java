/*
 * Shared string keys: an advanced data source feature and text trimming.
 */
package com.torlavex.tpe.engine.load;

public class LoadDriverConstants {

	public static final String FEATURE_DATASOURCE_ADVANCED = "Advanced";

	public static final String TEXT_TRIM                   = "trim_text";
}
