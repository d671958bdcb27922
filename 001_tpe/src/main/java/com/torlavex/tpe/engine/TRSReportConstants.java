package com.torlavex.tpe.engine;

/**
 * Holds configuration search paths and format patterns. A search path names nested features joined
 * by "->", outermost first.
 */
public final class TRSReportConstants {
	/**
	 * Configuration search path for the log target feature.
	 */
	public static final String LOG_TARGET_SEARCH_PATH = "Report->Config->Log->Log target";

	/**
	 * Configuration search path for registered input drivers.
	 */
	public static final String INPUT_DRIVER_SEARCH_PATH = "Report->Config->Load->Registered Input Drivers->Input Driver";
	
	/**
	 * Configuration search path for registered output drivers.
	 */
	public static final String OUTPUT_DRIVER_SEARCH_PATH = "Config->Output->Registered Output Drivers->Output Driver";
	
	/**
	 * Time format pattern.
	 */
	public static final String SIMPLE_TIME_FORMAT_HH_MM_SS = "HH:mm:ss";
	
	/**
	 * Date format pattern.
	 */	
	public static final String SIMPLE_DATE_FORMAT_YYYY_MM_DD = "yyyy/MM/dd";
	
	public static final String TRS_TEMP = "tpe";
	/**
	 * TMP DIR
	 */
	public static final String DOORS_TMP = "tmpDOORS";
	
	
	/**
	 * These paths address runtime sections of a document specification, below Report->Runtime.
	 */
	public static final String REPORT_RUNTIME_TEMPLATE = "Report->Runtime->Template";
	public static final String TEMP = "TEMP";
	
	public static final String REPORT_RUNTIME_VARIABLES = "Report->Runtime->Template variables->Variable";
	public static final String REPORT_RUNTIME_LOAD_DATA_SOURCES_SOURCE = "Report->Runtime->Load->Data sources->Source";
	public static final String REPORT_RUNTIME_LOAD_OPTIONS = "Report->Runtime->Load->Options";
	
	/**
	 * Option name looked up under REPORT_RUNTIME_LOAD_OPTIONS.
	 */
	public static final String REPORT_RUNTIME_LOAD_OPTIONS_VALIDATE = "validate";
	
	public static final String ITERATION = "iteration";
	public static final String REGULAR = "regular";
}
