/*
 * Keys and stored choice values for the studio preferences. The preference page's radio groups
 * store the CHOICE values under the two keys.
 */
package com.torlavex.tpe.studio.preferences;

/**
 * Constant definitions for plug-in preferences.
 */
public class PreferenceConstants {

	public static final String SYNCH_TEMPLATE = "synchTemplate";
	
	public static final String KEEP_PALETTE = "keepPalette";
	
	public static final String CHOICE_KEEP_PALETTE_SELECTION = "choiceKeep";
	
	public static final String CHOICE_NOT_KEEP_PALETTE_SELECTION = "choiceNotKeep";
}
