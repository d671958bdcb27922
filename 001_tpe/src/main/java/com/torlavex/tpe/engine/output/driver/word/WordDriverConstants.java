/*
 * Holds the option key string for the Word output driver; the class cannot be instantiated.
 */
package com.torlavex.tpe.engine.output.driver.word;

public final class WordDriverConstants
{
	public static final String OPTION_RUN_MACRO = "macro";

	private WordDriverConstants()
	{
	}
}
