/*
 * Keys under which the preference pages store engine location, engine address and the preview
 * limit.
 */
package com.torlavex.tpe.launcher.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {
	public static final String P_ENGINE_LOCATION = "engineLocationPreference";
	public static final String P_ENGINE_ADDRESS = "engineAddressPreference";
	public static final String PREVIEW_LIMIT = "previewLimit";

}
