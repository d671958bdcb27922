/*
 * Integer codes for engine states: 0 unavailable, 1 idle, 2 running, 3 finished, 4 interrupted, 5
 * error.
 */
package com.torlavex.tpe.common.service;

public class EngineState {
	
	public final static int REPORT_UNAVAILABLE = 0;
	
	public final static int ENGINE_IDLE = 1;

	public final static int ENGINE_RUNNING = 2;

	public final static int ENGINE_FINISHED = 3;

	public final static int ENGINE_INTERRUPTED = 4;

	public final static int ERROR = 5;
	

}
